/*
 * Five-tier achievement on progress entry 18, with thresholds 20, 45, 80, 120 and 250.
 * computeLevel defers to StatAchievementBase, so a value of 100 with stored level 1 moves the
 * cached level to 3.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class StatAchievement74 extends StatAchievementBase
{
	public StatAchievement74()
	{
		achievementId = 74;
		levelDescribed = 0;
		primaryStatId = 18;
		buildKeys();		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 20, 1000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 45, 2000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 80, 3000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 120, 0, 3, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 250, 0, 5, 300, 30, 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
