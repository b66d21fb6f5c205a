/*
 * Forwards taps on the experience bar to its clickTask, and ignores them when no task was given or
 * while UserData reports the tutor active.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import android.view.View;

import calmevan.bigbusiness.gamelogic.logic.UserData;

class ExperienceBarClickListener implements View.OnClickListener
{
	final ExperienceBar outer;

	ExperienceBarClickListener(ExperienceBar bar)
	{
		outer = bar;
	}

	@Override
	public void onClick(View v)
	{
		if (outer.clickTask != null && !UserData.getInstance().isTutorActive())
		{
			outer.clickTask.run();
		}
	}
}
