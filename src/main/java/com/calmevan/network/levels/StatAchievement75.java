/*
 * Five-tier achievement on progress entry 53, with thresholds 5, 10, 20, 35 and 50. It inherits
 * computeLevel and getProgress unchanged from StatAchievementBase.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement75 extends StatAchievementBase
{
	public StatAchievement75()
	{
		achievementId = 75;
		levelDescribed = 1;
		primaryStatId = 53;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 5, 5000, 0, 60, 3, 0));
		tiers.put(2, new AchievementTier(this, 2, 10, 10000, 0, 120, 9, 0));
		tiers.put(3, new AchievementTier(this, 3, 20, 0, 3, 180, 15, 0));
		tiers.put(4, new AchievementTier(this, 4, 35, 0, 5, 240, 27, 0));
		tiers.put(5, new AchievementTier(this, 5, 50, 0, 10, 450, 45, 0));
	}
}
