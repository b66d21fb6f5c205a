package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.UI.HUD.Buttons.SwitchButton;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.map.CityScene;

/**
 * Step 6 setup on the UI thread. It clears the active bubble, re-enables settings and taps its
 * first sub-button, which shows the buildings that step 5 hid.
 */
final class EnableSettingsRunnable implements Runnable
{
    final TutorialController owner;

    EnableSettingsRunnable(final TutorialController owner)
    {
            this.owner = owner;
    }

    public final void run()
    {
    	// reset bubble
    	((CityScene)BigBusinessActivity.getInstance().getLevel()).setActiveBubble( null );

    	StandardHud.getInstance().getSettingsButton().setEnabled( true );

	((SwitchButton)StandardHud.getInstance().getSettingsButton().getSubButtons().get( 0 )).performClick();

	// Step 6 is shown 1000 ms later.
	GameTimer.getTimer().scheduleDelayed(new StepCallback(this), 1000 );
    }		
}
