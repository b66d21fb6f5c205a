/*
 * Builds a reminder for the moment a building's timed work finishes and stores it as a serialized
 * Notice in the private file notice.prefs. schedule replaces the single static instance, and all
 * the work happens in the constructor: it fills the static title and text fields and then writes
 * the file. Because the file is opened in mode 0, each write replaces the last, so only the latest
 * notice is kept. The due time is the current time in milliseconds plus getTimeLeft multiplied by
 * 1000, so the time left is taken as seconds.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.service.Notice;
import calmevan.bigbusiness.utils.BBLog;

public final class NotificationScheduler {

	/**
	 * Static and shared across calls, so they keep the values from the last scheduled building.
	 */
	public static String notificationTitle = null;
	public static String notificationText = null;

	private static NotificationScheduler instance = null;
	
	
	public static void schedule(PlacedBuilding building) {
		if(instance != null) {
			BBLog.ServiceDebug("Messages controller free");
			instance = null;
		}
		instance = new NotificationScheduler(building);	
	}
	
	private NotificationScheduler(PlacedBuilding building) {
		// When the building is null or has no time left, nothing is written and the previous file
		// stays as it is.
		if(building != null && building.getTimeLeft() > 0) {
			notificationTitle = LocaleManager.localize("gameName");
			// Checks construction, then upgrade, then production. If none applies,
			// notificationText keeps its value from an earlier call, or null.
			if(building.isConstructing())
				notificationText = building.getElement().getName() + ": " + LocaleManager.localize("buildCompleteNotice");
			else if(building.isUpgrading())
				notificationText = building.getElement().getName() + ": " + LocaleManager.localize("upgradeCompleteNotice");
			else if(building.isProducing())
				notificationText = building.getElement().getName() + ": " + LocaleManager.localize("contractCompleteNotice").replace("@?", building.getProductionItem().getResource().getName());
			
			BBLog.ServiceDebug(notificationText+"after "+building.getTimeLeft());
			// Example: with 90 seconds left, the notice is due at now + 90000 ms.
			Notice item = new Notice(notificationTitle, notificationText, System.currentTimeMillis() + building.getTimeLeft()*1000);
			FileOutputStream fos = null;
			try {
			fos = BigBusinessActivity.getInstance().openFileOutput("notice.prefs", 0);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(item);
			os.flush(); os.close();fos.flush();fos.close();
			BBLog.ServiceDebug("writed");
			} catch(Exception e) {
			BBLog.Error(e);
			} finally {
				if(fos != null) {
					try { fos.close(); } catch(Exception ce) { BBLog.Error(ce); }
				}
			}
		}
	}

	
}
