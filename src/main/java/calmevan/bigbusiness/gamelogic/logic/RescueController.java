/*
 * Runs random emergencies ("rescues") on the player's buildings. scheduleRescue arms a game timer,
 * and when it fires RescueTimerCallback marks a building with a priority and stores it in
 * rescueTask. performRescue then resolves the marked building. Inside one database transaction it
 * charges and rewards the player and rolls a collection item. Afterwards it clears the priority,
 * notifies the tutorial and event listeners, and arms the timer again. The quest manager is told
 * only after the transaction has ended.
 */
package calmevan.bigbusiness.gamelogic.logic;

import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialNotifier;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.utils.timer.TimerItem;
import com.calmevan.network.levels.AchievementManager;

public final class RescueController {
	private TimerItem timerHandle = null;
	private RescueTimerCallback callback = null;

	/**
	 * Set to 1 only when a priority-1 rescue is resolved before the was_fire flag is set. Any
	 * other resolved rescue, and reset, set it to 0.
	 */
	public static int rescueType = 0;

	/**
	 * The building awaiting rescue, or null. It is package-visible because the timer callback
	 * assigns it.
	 */
	PlacedBuilding rescueTask = null;
	RescueController() {
		BBLog.RescueDebug("Rescue controller inittialize");
		callback = new RescueTimerCallback(this);
	}

	/**
	 * The building's priority must be non-zero. Otherwise the method returns "wrong object state"
	 * without opening a transaction.
	 */
	final OperationResult performRescue(PlacedBuilding building){
		boolean doNotificate = false;
		int priorityValue = building.getPriorityValue();
		if (building.getPriorityValue() != 0) {
			doNotificate = true;
    		
    		// The transaction starts here and ends in finally. It commits only if
    		// setTransactionSuccessful was reached, so a failing spend or save rolls back.
    		DB.getInstance().getWritableDatabase().beginTransaction();
    		
			// Achievement ids differ between the player's own city and a friend's session, and
			// between priorities 1 and 2.
			if(!BigBusinessActivity.getInstance().hasFriendSession()) {
	    		if(building.getPriorityValue() == 1)
	    			AchievementManager.addProgress(26, 1);
	    		else
	    			if(building.getPriorityValue() == 2)
	    				AchievementManager.addProgress(25, 1);
			} else {
	    		if(building.getPriorityValue() == 1)
	    			AchievementManager.addProgress(32, 1);
	    		else
	    			if(building.getPriorityValue() == 2)
	    				AchievementManager.addProgress(33, 1);
			}
    		try
    		{
    			// Every resolved rescue costs 30 of the first currency and gives 1 experience.
    			UserData.getInstance().spendMoney1(30);
				UserData.getInstance().addExp(1);
				
				// The first priority-1 rescue sets the pending was_fire value and rolls with 6 in
				// a friend session or 4 otherwise. All other rescues roll with 7 or 5.
				if (priorityValue == 1 && !UserData.getInstance().wasFired()) {
					UserData userData = UserData.getInstance();
					userData.ensureData();
					userData.pendingValues.put("was_fire", 1);
					rescueType = priorityValue;
					
					CollectionItem item = UserData.getInstance().getCollections().rollCollection(building.getElement(), 
						BigBusinessActivity.getInstance().hasFriendSession() ? 6 : 4);
					
					if (item != null)
						EventDispatcher.getInstance().dispatch(2, new CollectionSlot(item, building));
				} else {
					rescueType = 0;
					
					CollectionItem item = UserData.getInstance().getCollections().rollCollection(building.getElement(), 
						BigBusinessActivity.getInstance().hasFriendSession() ? 7 : 5);
					
					if (item != null)
						EventDispatcher.getInstance().dispatch(2, new CollectionSlot(item, building));
				}
				
    			// The save must come before setTransactionSuccessful so that the commit includes
    			// it.
    			UserData.getInstance().save();
    			DB.getInstance().getWritableDatabase().setTransactionSuccessful();
    			
    			building.setPriority(0);
    			rescueTask = null;

				TutorialNotifier.getInstance().notifyStep(1, building);
				EventDispatcher.getInstance().dispatch(4, building);
				EventDispatcher.getInstance().dispatch(1, building);


    			this.scheduleRescue();
    			return new OperationResult("success", null);
    		} catch (Exception e) {
    			// On failure the quest notice is suppressed and the exception is returned. The
    			// timer is not re-armed, and the building keeps its priority.
    			doNotificate = false;
    			return new OperationResult("sql error", e);
    		} finally {
    			DB.getInstance().getWritableDatabase().endTransaction();
    			
    			if (doNotificate) {
    				QuestManager.getInstance().onRescue(priorityValue);
    			}
    			
    		}
		} else {
			return new OperationResult("wrong object state", null);
		}
	}

	public void scheduleRescue() {
		this.cancelScheduled();
		// Gives 180000 to 300000 ms; Math.random() of 0.5 yields 240000.
		int nextRescueTime = (int) Math.round(180000 + Math.random() * 120000);
		BBLog.RescueDebug("random time = " + nextRescueTime);
		timerHandle = GameTimer.getTimer().scheduleDelayed(callback, nextRescueTime);
	}

	public void cancelScheduled() {
		// rescueTask is cleared only when a timer was armed. The callback calls this before it
		// picks a new building.
		if(timerHandle != null) {
			GameTimer.getTimer().cancelTimer(timerHandle);
			timerHandle = null;
			rescueTask = null;
		}
	}

	public PlacedBuilding getRescueTask() {
		return rescueTask;
	}

	public void reset(){
		GameTimer.getTimer().cancelTimer(timerHandle);
		rescueTask = null;
		rescueType = 0;
	}

	/**
	 * The danger button selects the building of the pending rescue.
	 */
	public RescueController getSelectionHolder() {
		return this;
	}

	public BuildingEntity getSelected() {
		// Used by the danger button: the view of the pending building, or null when there is none.
		return rescueTask != null ? rescueTask.getView() : null;
	}
}
