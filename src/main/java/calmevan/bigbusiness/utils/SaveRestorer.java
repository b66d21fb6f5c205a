/*
 * Restores the user's game database from a server copy. restoreSave reads a status value from the
 * activity and shows a no-network toast when it is 0. Otherwise it waits two seconds, builds an id
 * from v.f().o() and passes it to aa.a with a callback. On failure the callback deletes the local
 * user_data_db file. On success it stores the save number, writes the bytes through restore and
 * relaunches the activity through run; toasts are posted through runOnUiThread.
 */
package calmevan.bigbusiness.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calmevan.network.d.aa;
import com.calmevan.network.d.ae;

import java.io.File;
import java.io.FileOutputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.b_2;
import calmevan.bigbusiness.gamelogic.logic.v;

public class SaveRestorer
{
	
	/**
	 * Does nothing for null input. Otherwise it deletes and recreates the database file, then
	 * writes the whole array; exceptions are only logged, so the caller gets no signal of failure.
	 */
	static void restore(byte [] save)
	{
		if(save != null){
		byte [] data = (byte [])save;
		File file = BigBusinessActivity.n().getDatabasePath("user_data_db");
		
		try{
			file.delete();
			file.createNewFile();
			
		    FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
			
			}catch(Exception e){
				Log.d("DD","error",e);
				
			}
		}
	}
	
	public static void restoreSave()
	{
		int networkStatus = ((BigBusinessActivity)BigBusinessActivity.n()).k();
		
		if(networkStatus == 0){
			 //No network
			
			BigBusinessActivity.n().runOnUiThread(new Runnable(){

				public void run() {
							Toast.makeText(BigBusinessActivity.n(),BigBusinessActivity.n().getResources().getString(R.string.string_no_network), Toast.LENGTH_LONG).show();	
				}

			});
			
			
			try{
				Thread.sleep(10);}catch(Exception e){}

		}
		else{
			//Try to restore save
		try{Thread.sleep(2000);}catch(Exception e){}
		
		
		
		
		// Concatenating with "" means id is never null, so the checks below only reject an empty
		// string or a single space.
		String id = ""+v.f().o();
		Log.d("25percentbug","Try restore save from server with id: "+id+"...");
		if(id!=null && id.length()>0 && !id.equals("") && !id.equals(" ")){
			
			
			aa.a(id, new ae(){


				@Override
				public void onFailure(String savenumber) {
					
					Log.d("25percentbug","No such save id");
					Log.d("25percentbug","Clear databases");
					
					BigBusinessActivity.n().runOnUiThread(new Runnable(){

						public void run() {
							Toast.makeText(BigBusinessActivity.n(), BigBusinessActivity.n().getResources().getString(R.string.string_no_data_on_server), Toast.LENGTH_LONG).show();	
						}

					});
					
					// Deletes the local database file; this callback does not recreate it.
					File file = BigBusinessActivity.n().getDatabasePath("user_data_db");
					file.delete();
					
					try{Thread.sleep(10);}catch(Exception e){}
					
				}

				@Override
				public void onSucsess(String savenumber, Object save) {
						b_2.d = savenumber;
						
						
						try{
							// The save number goes into the private "log" file, replacing its old
							// content; write errors are ignored.
							BigBusinessActivity.n().deleteFile("log");
							FileOutputStream fos = BigBusinessActivity.n().openFileOutput("log", Context.MODE_PRIVATE); 
							fos.write(savenumber.getBytes());
							fos.flush();
							fos.close();
						}catch(Exception e){}
						
						
						
						Log.d("25percentbug","Save Restored");
						
						
						restore((byte[])save);
					
						
						BigBusinessActivity.n().runOnUiThread(new Runnable(){

							public void run() {
										Toast.makeText(BigBusinessActivity.n(),BigBusinessActivity.n().getResources().getString(R.string.string_restored_from_server), Toast.LENGTH_LONG).show();	
										// restart the activity so the restored database is loaded
										SaveRestorer.run();
							}

						});
			
				}});
		
		}
		
		}
		
	}
	
	   /**
	    * The new activity is started before the current one finishes, both on the UI thread.
	    */
	   private static void run(){
	    	
	    	
	    	
	    	
	    	BigBusinessActivity.n().runOnUiThread(new Runnable(){

				

				public void run() {
					Intent intent = new Intent(BigBusinessActivity.n(),BigBusinessActivity.class);
	                BigBusinessActivity.n().startActivity(intent);
	                BigBusinessActivity.n().finish();
					
				}
	    		
	    		
	    	});
	    	
	    	
	    }
	

}
