/*
 * Disables the HUD settings button; tutorial step 5 posts it with runOnUiThread so the change
 * happens on the UI thread.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;

final class DisableSettingsRunnable implements Runnable
{
	final TutorialController owner;
	
	DisableSettingsRunnable(final TutorialController owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
                StandardHud.getInstance().getSettingsButton().setEnabled(false);
	}		
}
