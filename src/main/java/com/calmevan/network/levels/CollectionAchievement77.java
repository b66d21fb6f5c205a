/*
 * Five-tier achievement counting how many of the five building types in statIds the user owns,
 * where tier N needs N of them. computeLevel defers to CollectionAchievementBase, so owning 5
 * types with stored level 4 moves the cached level to 5.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class CollectionAchievement77 extends CollectionAchievementBase
{
	public CollectionAchievement77()
	{
		achievementId = 77;
		levelDescribed = 0;
		statIds = new int[]{ 416, 415, 454, 838, 741 };
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 1, 1000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 2, 2000, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 3, 3000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 4, 0, 3, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 5, 0, 5, 150, 15, 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
