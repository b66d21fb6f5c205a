/*
 * Runnable that findNearbyPoint posts to the UI thread at tutorial step 5. It turns off the HUD
 * and confirmation buttons, leaves only the settings button enabled, plays an advisor line and
 * points the tutorial pointer at that button.
 */
package calmevan.bigbusiness.map;

import calmevan.bigbusiness.UI.HUD.TutorHighlight.TutorPointer;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.advisor.Advisor;

final class HudResetTask implements Runnable {
	
	@Override
	public final void run() {
		
		HudLogic.getInstance().enableHudButtons(false, false, false, false, false, false, false, false);
		HudLogic.getInstance().lockConfirmButtons(false, false, false);
		StandardHud.getInstance().getSettingsButton().setEnabled(true);
		Advisor.getInstance().play("advicerInvisibleObjects");
		TutorPointer.show(StandardHud.getInstance().getSettingsButton(), 0, null, true);
	}
}
