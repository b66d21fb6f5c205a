/*
 * Timer task that moves the level-up display onto the activity's UI thread.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import java.util.TimerTask;

import calmevan.bigbusiness.game.BigBusinessActivity;

final class LevelUpTask extends TimerTask {
	public void run() {
		BigBusinessActivity.getInstance().runOnUiThread(
				new LevelUpDisplayRunnable());
	}
     
}
