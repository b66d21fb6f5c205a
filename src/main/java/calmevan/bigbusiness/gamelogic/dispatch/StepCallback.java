/*
 * Timer callback that GameTimer fires after the delay EnableSettingsRunnable sets; it only reposts
 * the step 6 work onto the UI thread.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.isoandengine.utils.timer.TimerCallback;

final class StepCallback extends TimerCallback
{
	final EnableSettingsRunnable owner;	
	
	StepCallback(final EnableSettingsRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void Callback(Object object)
	{
		BigBusinessActivity.getInstance().runOnUiThread(new Step6Runnable(this));
	}
}
