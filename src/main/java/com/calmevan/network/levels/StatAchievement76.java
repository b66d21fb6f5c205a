/*
 * Five-tier achievement on progress entry 54, with thresholds 50, 75, 100, 150 and 250.
 * computeLevel defers to StatAchievementBase, so a value of 120 with stored level 2 moves the
 * cached level to 3.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement76 extends StatAchievementBase
{
	public StatAchievement76()
	{
		achievementId = 76;
		levelDescribed = 0;
		primaryStatId = 54;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 50, 500, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 75, 2000, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 100, 4000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 150, 0, 3, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 250, 0, 5, 150, 15, 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
