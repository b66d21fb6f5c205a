/*
 * Five-tier achievement on progress entry 4, with thresholds 2, 5, 15, 35 and 50. computeLevel
 * defers to StatAchievementBase, so a value of 20 with stored level 1 moves the cached level to 3.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement8 extends StatAchievementBase
{
	public StatAchievement8()
	{
		achievementId = 8;
		levelDescribed = 1;
		primaryStatId = 4;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 2, 1000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 5, 2500, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 15, 5000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 35, 10000, 0, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 50, 0, 0, 300, 30, 801));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
