/*
 * Single-tier achievement reached when progress entry 57 reaches 2, with all level logic inherited
 * from StatAchievementBase.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class SingleTierAchievement83 extends StatAchievementBase
{
	public SingleTierAchievement83()
	{
		achievementId = 83;
		levelDescribed = 0;
		primaryStatId = 57;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 2, 10000, 0, 450, 45, 0));
	}
}
