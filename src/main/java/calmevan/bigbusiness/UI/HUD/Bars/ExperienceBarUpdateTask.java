/*
 * Runnable posted by ExperienceBar.update that applies one experience value to the bar's views on
 * the UI thread, reading the level from UserData when it runs.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

class ExperienceBarUpdateTask implements Runnable
{
	final ExperienceBar outer;
	private final int newValue;

	ExperienceBarUpdateTask(ExperienceBar bar, int value)
	{
		outer = bar;
		newValue = value;
	}

	@Override
	public void run()
	{
		// Thresholds for the current and next level: the label shows the raw total over the next
		// threshold, while the fill uses the span between the two; with thresholds 100 and 200,
		// value 150 and a 300x60 bar, the track is 300-14-30 = 256 and the fill 128.
		int nextLevelExp = ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()+1).getExp();
		int currentLevelExp = ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getExp();

		outer.currentExperience.setText((new StringBuilder())
				.append(newValue).append("/").append(nextLevelExp)
				.toString());
		// Fill width is the progress between the current and the next level threshold
		outer.fillLine.getLayoutParams().width = nextLevelExp > 0 ? (int) (((float) (newValue-currentLevelExp))
				/ ((float) (nextLevelExp-currentLevelExp)) * ((float) (outer.size.x - 14 - outer.size.y / 2)))
				: 0;

		outer.exp = newValue;
		outer.currentLevel.setText((new StringBuilder()).append(
				UserData.getInstance().getLevel()).toString());
		outer.fillLine.requestLayout();
	}
}
