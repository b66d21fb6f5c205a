/*
 * Static helpers for the game save. saveGame copies the local user database to two backup files
 * under the save path and queues SaveUploadTask to send a zipped copy. fetchFriendsList adds user,
 * network and version parameters and queues FriendsListTask. zip and unzip use a single entry
 * named "data" and are shared with the upload and download tasks. At level 1 or below, saveGame
 * instead restores the database from the backups and, if that succeeds, schedules a relaunch of
 * the activity and exits.
 */
package com.calmevan.network.friends;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calmevan.network.NetworkManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

public final class SaveManager
{
    public static void saveGame()
    {
        // If restoreSave succeeds, an alarm one second ahead relaunches the activity's own intent
        // and the process exits; if it fails, nothing is saved or uploaded.
        if(UserData.getInstance().getLevel() <= 1){
            if(!restoreSave())return;
            
            AlarmManager mgr = (AlarmManager) BigBusinessActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getActivity(BigBusinessActivity.getInstance(), 0, BigBusinessActivity.getInstance().getIntent(), BigBusinessActivity.getInstance().getIntent().getFlags()));
            System.exit(0);
            
            return;
        }
        
        try
        {
            // First backup goes to .bbsave inside try/finally, so the stream closes even if the
            // write throws.
            byte[] bytes = readDatabaseBytes();
            if (bytes != null)
            {
                FileOutputStream fos = new FileOutputStream(BigBusinessActivity.getInstance().getSavePath() + "/.bbsave");
                try
                {
                    fos.write(bytes);
                    fos.flush();
                }
                finally
                {
                    fos.close();
                }
            }
        }
        catch (Exception e)
        {
            Log.d("DD", "DBCopyError", e);
        }
        
        try
        {
            // Read again for .bbsave_a; restoreSave later copies this file into the "save_data"
            // database path rather than "user_data_db".
            byte[] bytes = readDatabaseBytes();
            if (bytes == null) throw new IOException();
            FileOutputStream fos = new FileOutputStream(BigBusinessActivity.getInstance().getSavePath() + "/.bbsave_a");
            fos.write(bytes);
            fos.flush();
            fos.close();
        }
        catch (Exception e)
        {
            Log.d("DD", "DBCopyError", e);
        }
        
        
        // Queued after both local copies are attempted, whatever their outcome.
        NetworkManager.getInstance().post(new SaveUploadTask());
    }
    
    public static void fetchFriendsList(SignedParams<String, String> params, ResponseCallback callback)
    {
        // Sends the numeric game user id as a string; FriendsListTask signs these values when it
        // builds the query.
        params.put("user_id", new StringBuilder(String.valueOf(UserData.getInstance().getGameUserId())).toString());

        params.put("user", GameSettings.getNetworkId());
        params.put("ver", getVersionString());

        NetworkManager.getInstance().post(new FriendsListTask(params, callback));
    }
    
    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode()
    {
        int versionCode = 0;

        try
        {
            PackageInfo info = BigBusinessActivity.getInstance().getPackageManager().getPackageInfo(
                    BigBusinessActivity.getInstance().getPackageName(), 0);

            versionCode = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        
        return versionCode;
    }

    /**
     * Formats "versionName versionCode", e.g. "1.2 15"; returns an empty string if the lookup
     * fails.
     */
    public static String getVersionString()
    {
        String versionName = "";
        
        try
        {
            PackageInfo info = BigBusinessActivity.getInstance().getPackageManager().getPackageInfo(
                    BigBusinessActivity.getInstance().getPackageName(), 0);

            versionName = new StringBuilder(String.valueOf(info.versionName)).append(" ").append(info.versionCode).toString();
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        
        return versionName;
    }

    /**
     * Writes the bytes as one deflated entry named "data". Closing the zip stream flushes the
     * buffered stream into bos, so bos is complete only after close. Returns null on IOException.
     */
    static ByteArrayOutputStream zip(byte[] data)
    {
        ByteArrayOutputStream bos = null;

        try
        {
            bos = new ByteArrayOutputStream();

            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(bos));

            zipout.putNextEntry(new ZipEntry("data"));
            zipout.setMethod(ZipOutputStream.DEFLATED);

            zipout.write(data);
            zipout.flush();

            zipout.closeEntry();
            zipout.close();
        }
        catch (IOException ex)
        {
            bos = null;

            Log.d("DD", "SendError", ex);
        }

        return bos;
    }

    /**
     * Reads only the first entry. On IOException it returns the bytes gathered so far, so the
     * result is never null but may be empty or partial.
     */
    static byte[] unzip(byte[] data)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try
        {
            ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));

            zin.getNextEntry();

            byte[] buf = new byte[1024 * 16];

            int readed = zin.read(buf);

            while (readed != -1)
            {
                bos.write(buf, 0, readed);

                readed = zin.read(buf);
            }

            zin.closeEntry();
            zin.close();
        }
        catch (IOException ex)
        {
            Log.d("DD", "SendError", ex);
        }

        return bos.toByteArray();
    }

    /**
     * Sizes the array by available() and reads "user_data_db" in one call; any exception gives
     * null, which saveGame and SaveUploadTask treat as failure.
     */
    static byte[] readDatabaseBytes()
    {
        byte[] bytes = null;

        try
        {
            FileInputStream fis = new FileInputStream(BigBusinessActivity.getInstance().getDatabasePath("user_data_db"));

            bytes = new byte[fis.available()];

            fis.read(bytes);

            fis.close();
        }
        catch (Exception ex)
        {
            bytes = null;

            Log.d("DD", "SendError", ex);
        }

        return bytes;
    }
    
    // Returns true only when both backup files exist and at least one of the two copies succeeded
    private static boolean restoreSave(){
        // The table and database handles are closed first, then user_data_db is overwritten from
        // .bbsave and save_data from .bbsave_a. result is set only inside the .bbsave_a branch. If
        // the first copy fails but the second succeeds, restored stays true and the method returns
        // true.
        File floc = BigBusinessActivity.getInstance().getDatabasePath("user_data_db");
        
        File saveLoc = new File(BigBusinessActivity.getInstance().getSavePath() + "/.bbsave");
        
        boolean restored = true;
        boolean result = false;
        
        if(saveLoc.exists()){
            try{
                // Errors from closing are ignored so the copy is still attempted.
                DB.getInstance().getAchieveAndFriendsTable().close();
            }catch(Exception e){}
            
            try
            {
                DB.getInstance().close();
            }catch(Exception e){
                Log.d("DD", "error", e);
            }
            
            boolean dbRestored = false;
            
            try{
                FileInputStream fis = new FileInputStream(saveLoc);
                
                byte[] saveBytes;
                try{
                    saveBytes = new byte[fis.available()];
                    fis.read(saveBytes, 0, saveBytes.length);
                }finally{
                    fis.close();
                }
                
                // The old file is deleted and recreated before the full backup is written into it.
                floc.delete();
                floc.createNewFile();
                
                FileOutputStream fos = new FileOutputStream(floc);
                try{
                    fos.write(saveBytes);
                    fos.flush();
                }finally{
                    fos.close();
                }
                dbRestored = true;
            }catch(Exception e){
                Log.d("DD", "error", e);
            }
            
            // floc and saveLoc are reused for the second pair of files.
            floc = BigBusinessActivity.getInstance().getDatabasePath("save_data");
            saveLoc = new File(BigBusinessActivity.getInstance().getSavePath() + "/.bbsave_a");
            
            if(saveLoc.exists()){
                try{
                    FileInputStream fis = new FileInputStream(saveLoc);
                    
                    byte[] saveBytes = new byte[fis.available()];
                    fis.read(saveBytes, 0, saveBytes.length);
                    fis.close();
                    
                    floc.delete();
                    floc.createNewFile();
                    
                    FileOutputStream fos = new FileOutputStream(floc);
                    fos.write(saveBytes);
                    fos.flush();
                    fos.close();
                }catch(Exception e){
                    Log.d("DD", "error", e);
                    restored = dbRestored;
                }
                
                result = restored;
            }
        }
        
        return result;
    }
}
