/*
 * Reads the tick count written by AlarmBroadcastReciever and deletes the file, so each tick is
 * handed out once.
 */
package calmevan.bigbusiness.service;

import java.io.FileInputStream;

import calmevan.bigbusiness.utils.BBLog;

public final class TickStore {
	
	public static int consumeTicks() {
		int i = 0;
		try {
			FileInputStream prefInput = ServiceMain.getInstance().openFileInput("game_timer.prefs");		

			try {
				if (prefInput != null) {
					byte[] bytes = new byte[prefInput.available()];
					prefInput.read(bytes);
					i = Integer.parseInt(new String(bytes));
				} 
			} finally {
				prefInput.close();
				// Deleting in finally resets the count even when the text does not parse; a
				// missing file returns 0.
				ServiceMain.getInstance().deleteFile("game_timer.prefs");
			}
		} catch (Exception e1) {			
		}
		BBLog.ServiceDebug("TICKS = " + i);
		return i;
	}
}
