/*
 * Uploads the current user database on a worker thread. It reads the file through
 * SaveManager.readDatabaseBytes, zips it and POSTs the raw zip bytes to the save endpoint. The
 * query string carries the user id, network id and URL-encoded version. The server's reply is only
 * logged, and every failure, including a null zip, is logged and swallowed. The finally block
 * closes the output stream and disconnects on every path.
 */
package com.calmevan.network.friends;

import android.util.Log;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.sales.Sales;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

final class SaveUploadTask implements Runnable
{

    @Override
    public final void run()
    {   
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        try
        {
            // URLEncoder.encode escapes the space that getVersionString puts between version name
            // and code.
            URL url = new URL(NetworkConfig.url("http://game-server.example/mobile/save.php?action=save&user_id="
                    + UserData.getInstance().getGameUserId()
                    + "&user="
                    + GameSettings.getNetworkId()
                    + "&ver="
                    + URLEncoder.encode(SaveManager.getVersionString())));

            conn = (HttpURLConnection) url.openConnection();

            // Output and the POST method must be set before getOutputStream opens the connection.
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Connection-Type", "multipart/form-data;boundary=*****");

            bos = new BufferedOutputStream(conn.getOutputStream());

            // zip returns null on an I/O failure; the thrown Exception sends that case to the log
            // without sending a body.
            ByteArrayOutputStream zipData = SaveManager.zip(SaveManager.readDatabaseBytes());

            if (zipData == null)
            {
                throw new Exception();
            }

            ByteArrayInputStream out = new ByteArrayInputStream(zipData.toByteArray());

            // For a ByteArrayInputStream, available() is the full remaining length, so one read
            // copies the whole zip.
            byte[] bytesToSend = new byte[out.available()];

            out.read(bytesToSend, 0, bytesToSend.length);

            bos.write(bytesToSend, 0, bytesToSend.length);

            out.close();
            zipData.close();

            bos.flush();
            bos.close();

            // Getting the input stream completes the request; the reply text is only logged.
            InputStream in = conn.getInputStream();

            String input = Sales.read(in);

            Log.d("DD", "SERVER DATA:" + input);
            
            conn.disconnect();
        }
        catch (Exception ex)
        {
            Log.d("DD", "SendError", ex);
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException ignored)
                {
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
