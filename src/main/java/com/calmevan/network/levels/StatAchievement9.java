/*
 * Five-tier achievement on progress entry 5, with thresholds 5, 12, 20, 55 and 120. computeLevel
 * defers to StatAchievementBase, so a value of 60 with stored level 2 moves the cached level to 4.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement9 extends StatAchievementBase
{
	public StatAchievement9()
	{
		achievementId = 9;
		levelDescribed = 1;
		primaryStatId = 5;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 5, 1000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 12, 2500, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 20, 5000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 55, 0, 3, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 120, 0, 0, 150, 15, 802));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
