/*
 * Five-tier achievement built on StockLevelRequirement with a single product id. Each tier pairs a
 * rising first threshold (3, 5, 7, 10, 15) with a second threshold of 15, set through the tier
 * constructor that takes a byte. computeLevel only defers to the parent.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class CollectionAchievement79 extends StockLevelRequirement
{
	public CollectionAchievement79()
	{
		achievementId = 79;
		levelDescribed = 0;
		productIds = new int[]{ 303 };
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 3, 15, 500, 0, 20, 1, (byte) 0));
		tiers.put(2, new AchievementTier(this, 2, 5, 15, 2000, 0, 40, 3, (byte) 0));
		tiers.put(3, new AchievementTier(this, 3, 7, 15, 4000, 0, 60, 5, (byte) 0));
		tiers.put(4, new AchievementTier(this, 4, 10, 15, 0, 3, 80, 9, (byte) 0));
		tiers.put(5, new AchievementTier(this, 5, 15, 15, 0, 5, 150, 15, (byte) 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		return super.computeLevel();
	}
}
