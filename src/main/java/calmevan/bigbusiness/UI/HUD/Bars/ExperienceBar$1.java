package calmevan.bigbusiness.UI.HUD.Bars;

import android.view.View;

import calmevan.bigbusiness.gamelogic.logic.UserData;

class ExperienceBar$1 implements View.OnClickListener
{
	final ExperienceBar outer;

	ExperienceBar$1(ExperienceBar experiencebar)
	{
		outer = experiencebar;
	}

	@Override
	public void onClick(View v)
	{
		// A tap does nothing when no task was given or while the tutorial is active.
		if (outer.clickTask != null && !UserData.getInstance().isTutorActive())
		{
			outer.clickTask.run();
		}
	}
}
