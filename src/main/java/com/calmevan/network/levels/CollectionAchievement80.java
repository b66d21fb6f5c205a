/*
 * Five-tier achievement counting how many of the five building types in statIds the user owns,
 * where tier N needs N of them. computeLevel defers to CollectionAchievementBase, so owning 4
 * types with stored level 3 moves the cached level to 4.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class CollectionAchievement80 extends CollectionAchievementBase
{
	public CollectionAchievement80()
	{
		achievementId = 80;
		levelDescribed = 0;
		statIds = new int[]{ 453, 839, 833, 540, 854 };
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 1, 3000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 2, 5000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 3, 10000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 4, 0, 3, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 5, 0, 5, 300, 30, 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
