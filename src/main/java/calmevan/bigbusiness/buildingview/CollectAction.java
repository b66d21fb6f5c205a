/*
 * Handles a tap on a building. When a contract has produced and the view is blocked, it collects
 * the output and records achievement progress; otherwise it opens the administration window or the
 * view's actions window.
 */
package calmevan.bigbusiness.buildingview;

import com.calmevan.network.levels.AchievementManager;

import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsHandler;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsWindow;
import calmevan.bigbusiness.UI.HUD.windows.administration.AdministrationWindow;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;

final class CollectAction implements Runnable {
	
	@Override
	public final void run() {
		if (view.getLogic().getContractProduced() != null && view.isBlocked()) {
			// A collect within 5 timer units of the previous one counts toward achievement 47.
			if (GameTimer.getElapsedTime() - view.lastCollectTime <= 5L) {
				AchievementManager.addProgress(47, 1);
			}
			// Collecting in the normal state, for a product whose resource is not autosold, counts
			// toward achievement 45.
			if (view.getLogic().isInNormalState()
					&& !view
							.getLogic()
							.getProducedItem()
							.getResource().isAutosale())
			{
				AchievementManager.addProgress(45, 1);
			}			
			ActionsHandler.collect(view.logic);
			// Stored after collecting so that the next tap can measure the gap.
			view.lastCollectTime = GameTimer.getElapsedTime();	
		} 
		else if (view.logic.needsAdministration())
		{
			AdministrationWindow.create(2);
		}
		else
			ActionsWindow.create(view);		
	}

	final BuildingEntity view;
	
	

	
	CollectAction(BuildingEntity view) {
		this.view = view;
	}

}
