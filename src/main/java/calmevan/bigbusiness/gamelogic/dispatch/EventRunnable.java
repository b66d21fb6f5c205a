/*
 * Carries one event code and its payload and, when run, updates the map view, HUD, quest progress,
 * achievements and advisor for that event. Codes 1 and 2 check the payload type first, while codes
 * 3 and 4 cast it straight to PlacedBuilding. Unknown codes do nothing. Any exception thrown while
 * handling is caught inside run, so a failing step ends that event without reaching the caller.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import org.anddev.andengine.util.path.Point;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.RescueController;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.isoandengine.utils.iso.Point2D;

import com.calmevan.network.levels.AchievementManager;

final class EventRunnable implements Runnable {

    
    private final int type;
    private final Object payload;
    EventRunnable(int ty, Object pa) {
        type = ty;
        payload = pa;
    }
       
    public void run () {
    	try{
	        switch (type) {

	        // building placed or changed state
	        case 1: {
	            if (payload != null && payload instanceof PlacedBuilding) {
	                final PlacedBuilding building = (PlacedBuilding)payload;
                	// The current level is cast to CityScene. The building may have no entity
                	// there, in which case only the quest check below runs.
                	final BuildingEntity entity = ((CityScene)BigBusinessActivity.getInstance().getLevel()).getBuilding(building);
                	if(entity != null) {
                		entity.updateState();
                	}

                    // Only states 1 and 4 report a built map object to QuestManager. Other states
                    // just refresh the view.
                    if (building.getState()==1 ||
                    		building.getState()==4) {
                		QuestManager.getInstance().onBuiltMapObject();
		            }
                }
	        	break;
	        }

	        // production collected
	        case 2: {
	            if (payload != null && payload instanceof CollectionSlot) {
	                final CollectionSlot slot = (CollectionSlot)payload;
	                
	                PlacedBuilding building = slot.getLocation();
	                if(building != null) {
	                	// The drop point is the building position minus its element's position,
	                	// plus one on each axis, converted to screen coordinates. A slot with no
	                	// building drops at the camera centre instead.
	                	new ItemDrop(new Point2D(building.getPosition()).subtract(building.getElement().getPosition()).add(Point2D.ONE).toScreen(), slot);
	                } else {
	                	new ItemDrop(new Point((int) BigBusinessActivity.getInstance().getCamera().getCenterX()
	                			, (int) BigBusinessActivity.getInstance().getCamera().getCenterY()),
	                			slot);
	                }
	                // Adds one unit of progress to achievement 18 for each collection handled.
	                AchievementManager.addProgress(18, 1);
	            }
	            break;
	        }

	        // fire started
	        case 3:{
	        	final BuildingEntity entity = ((PlacedBuilding)payload).getView();
	        	if(entity != null) {
	        		entity.animateState();
	        		HudLogic.getInstance().showDangerButton(true);
	        	}
        	    // The fire advice plays only while UserData reports no earlier fire and the
        	    // building's priority value is 1.
        	    if (!UserData.getInstance().wasFired() && ((PlacedBuilding)payload).getPriorityValue()==1) {
        	    	Advisor.getInstance().play("advice_fire");
        	    }
	        	break;
	        }
	        // fire put out
	        case 4: {
	        	final BuildingEntity entity = ((PlacedBuilding)payload).getView();
	        	if(entity != null) {
	        		entity.animateState();
	        		// Hides the danger button again, but only when the building has a view, as in
	        		// case 3.
	        		HudLogic.getInstance().showDangerButton(false);
	        	}
        	    // The rescue advice depends on the shared RescueController.rescueType, not on the
        	    // payload.
        	    if (RescueController.rescueType == 1) {
        	    	Advisor.getInstance().play("advice_rescue_fire");
        	    }
	        	
	        	break;
	        }
	        
	        }
    	} catch(Exception ex) {}
        
    }
}
