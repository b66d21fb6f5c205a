/*
 * Runs on each alarm that ServiceMain schedules. It adds 10 to a tick count kept as decimal text
 * in the private file game_timer.prefs, which TickStore.consumeTicks later reads and deletes. It
 * also loads a pending Notice once from notice.prefs, deletes that file, and posts the notice when
 * its time has passed and no game activity exists.
 */
package calmevan.bigbusiness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;

public class AlarmBroadcastReciever extends BroadcastReceiver {
	/**
	 * Static so a loaded notice survives between broadcasts until it is shown.
	 */
	private static Notice notice = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int i = 0;

		//add ticks to storage
		try {
			FileInputStream prefInput = context.openFileInput("game_timer.prefs");		
			try {
				if (prefInput != null) {
					byte[] bytes = new byte[prefInput.available()];
					prefInput.read(bytes);
					i = Integer.parseInt(new String(bytes));
				} 
			} finally {
				prefInput.close();
			}
		} catch (Exception e1) {			
		}
		try {
			// Adding ten per alarm matches the 10-second repeat set in scheduleAlarm. A missing or
			// unparsable file leaves i at 0, so the count restarts at 10.
			i += 10;

			ServiceMain.getInstance();
			
			FileOutputStream prefOutput = context.openFileOutput("game_timer.prefs", Context.MODE_PRIVATE);
			try {
				prefOutput.write(("" + i).getBytes());
				prefOutput.flush();
			} finally {
				prefOutput.close();
			}
			
			if (notice == null) {
				try {
					ServiceMain service = ServiceMain.getInstance();
					ObjectInputStream objectsFile = new ObjectInputStream(service.openFileInput("notice.prefs"));
					try {
						notice = (Notice) objectsFile.readObject();
					} finally {
						objectsFile.close();
					}
					Log.d("Service", "name = " + notice.name);
					Log.d("Service", "text = " + notice.text);
					
					ServiceMain.getInstance().deleteFile("notice.prefs");
				} catch (Exception e) {
				}
			}
			if (notice != null && notice.time < System.currentTimeMillis()) {
				Log.d("Service", "make notice");
				
				// While the game activity exists the notice is kept, and a later alarm retries it.
				if (BigBusinessActivity.getInstance() == null) {
					ServiceMain.getInstance().showNotification(notice.name, notice.text);
					notice = null;
				}
			}				
		} catch (Exception e) {
		}
	}
}
