/*
 * Timer callback that starts a rescue. When none is pending and the tutorial is off, it picks type
 * 1 or 2 at random, then picks a random matching building from the user map. It marks that
 * building with the type as its priority and dispatches events 1 and 3. If no building qualifies,
 * the timer is armed again right away.
 */
package calmevan.bigbusiness.gamelogic.logic;

import java.util.ArrayList;
import java.util.Map;

import calmevan.bigbusiness.gamelogic.dispatch.EventDispatcher;
import calmevan.isoandengine.utils.timer.TimerCallback;

final class RescueTimerCallback extends TimerCallback {
	
	final RescueController owner;
	
	RescueTimerCallback(RescueController owner) {
		this.owner = owner;
	}
	@Override
	public synchronized void Callback(Object data) {
		// Does nothing while a rescue is pending or the tutorial runs. Without a new rescue the
		// timer is armed again; a started rescue arms it once it is done.
		if (owner.rescueTask == null && !UserData.getInstance().isTutorActive()) {
			
			owner.cancelScheduled();
			
			// Select random type of rescue
			int rescueType = (int)Math.round(1 + Math.random());

			owner.rescueTask = selectRescueTask(rescueType);
			
			if (owner.rescueTask != null) {
				owner.rescueTask.setPriority(rescueType);
				EventDispatcher.getInstance().dispatch(1, owner.rescueTask);
				EventDispatcher.getInstance().dispatch(3, owner.rescueTask);
			}
			
		}		
		if (owner.rescueTask == null)
			owner.scheduleRescue();
	}
	
	private PlacedBuilding selectRescueTask(int rescueType) {
		
		Map<Integer, PlacedBuilding> buildings = UserMap.getInstance().getObjects();
		
		ArrayList<PlacedBuilding> rescueTasks = new ArrayList<PlacedBuilding>();
		
		for (Map.Entry<Integer, PlacedBuilding> entry : buildings.entrySet()) {
			PlacedBuilding pb = entry.getValue();
			// Type 1 takes buildings in normal state that are not roads, not indestructible and
			// not already prioritized. Type 2 takes buildings that can break down and are neither
			// constructing nor upgrading.
			if (	rescueType == 1 && 
					pb.isInNormalState() && 
					!pb.getElement().getConfig().isRoad() && 
					!pb.getElement().getConfig().isIndestructible() &&
					pb.getPriorityValue() == 0
				) {
				
				rescueTasks.add(pb);
			} else if (rescueType == 2 && pb.getElement().getConfig().canBreakDown() && !pb.isConstructing() &&  !pb.isUpgrading()) {
				rescueTasks.add(pb);
			}
		}
		
		// Rounding favours middle entries. With 3 candidates the index is round(2r): 0 for r below
		// 0.25, 1 up to 0.75, and 2 above that.
		return rescueTasks.size() > 0 ? rescueTasks.get((int)Math.round((rescueTasks.size() - 1) * Math.random())) : null;
	}

}
