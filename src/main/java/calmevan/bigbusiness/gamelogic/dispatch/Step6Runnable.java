/*
 * Runs the visible part of tutorial step 6 on the UI thread, about one second after the settings
 * button is re-enabled.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;
import calmevan.bigbusiness.utils.BBLog;

final class Step6Runnable implements Runnable
{
	final StepCallback owner;	
	
	Step6Runnable(final StepCallback owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		
				BBLog.TotorDebug("NSTEP_6");
	
                // Undoes step 5: leaves shop tutor mode and hides the pointer step 5 put on the
                // shop button, then locks all eight HUD buttons.
                ShopWindow.getInstance().setTutor(false);
	
                TutorPointer.hide();
	
                HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);
	
                TutorialController.getTutorPanelF().showPointer();
	
                TutorialController.getTutorPanelF().showPointer();
	
                Advisor.getInstance().play("tutor_step_6");
	
    }		
}
