/*
 * Five-tier achievement on progress entry 1, with thresholds 50000, 100000, 250000, 500000 and
 * 1000000. computeLevel defers to StatAchievementBase, so a value of 300000 with stored level 2
 * moves the cached level to 3.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement1 extends StatAchievementBase
{
	public StatAchievement1()
	{
		achievementId = 1;
		levelDescribed = 1;
		primaryStatId = 1;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 50000, 1000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 100000, 2500, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 250000, 5000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 500000, 0, 3, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 1000000, 0, 0, 150, 15, 812));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
