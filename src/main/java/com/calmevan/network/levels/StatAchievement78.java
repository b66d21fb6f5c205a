/*
 * Five-tier achievement on progress entry 55, with thresholds 50, 75, 100, 150 and 250.
 * computeLevel defers to StatAchievementBase, so a value of 80 with stored level 0 moves the
 * cached level to 2.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement78 extends StatAchievementBase
{
	public StatAchievement78()
	{
		achievementId = 78;
		levelDescribed = 0;
		primaryStatId = 55;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 50, 2000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 75, 4000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 100, 8000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 150, 0, 3, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 250, 0, 5, 300, 30, 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
