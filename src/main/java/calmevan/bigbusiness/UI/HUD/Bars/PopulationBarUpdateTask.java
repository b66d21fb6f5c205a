/*
 * Applies a population value to the population bar on the UI thread, using the capacity read at
 * run time for both the label and the fill.
 */
package calmevan.bigbusiness.UI.HUD.Bars;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

class PopulationBarUpdateTask implements Runnable
{
	final PopulationBar outer;
	private final int newPopulation;

	PopulationBarUpdateTask(PopulationBar bar, int population)
	{
		outer = bar;
		newPopulation = population;
	}

	@Override
	public void run()
	{
		int maxPopulation = UserMap.getInstance().getPopulationManager().getTotalCapacity();

		outer.currentPopulation.setText((new StringBuilder()).append(
				newPopulation).append("/").append(maxPopulation).toString());
		// Fill is population over capacity times the track width: 50 of 200 on a 300x60 bar gives
		// 0.25 x 256 = 64; zero capacity gives no fill.
		outer.fillLine.getLayoutParams().width =
				maxPopulation > 0
						? (int) (((float) (outer.size.x - 14 - outer.size.y / 2)) * ((float) newPopulation / (float) maxPopulation))
						: 0;
		outer.population = newPopulation;
		// The happiness icon reflects how full the population capacity is
		float circle = (float) (newPopulation) / (float) maxPopulation;
		// Below half full shows happinessico3, from half up to 90% shows happinessico1, and 90%
		// and above shows happinessico2; for example 45 of 50 is 0.9 and picks happinessico2.
		if (circle < 0.5F)
			outer.happinessIco.setBackgroundResource(R.drawable.happinessico3);
		else
		if (circle >= 0.5F && circle < 0.9F)
			outer.happinessIco.setBackgroundResource(R.drawable.happinessico1);
		else
		if (circle >= 0.9F)
			outer.happinessIco.setBackgroundResource(R.drawable.happinessico2);
	}
}
