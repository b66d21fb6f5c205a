/*
 * Sets up achievement 24 as a StatAchievementBase keyed on primaryStatId 15, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierS extends StatAchievementBase{
	
	public ProductTierS(){
		achievementId = 24;
		levelDescribed = 1;
		primaryStatId = 15;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 250, 3000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 500, 5000, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 750, 10000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 1000, 0, 5, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 1250, 0, 0, 150, 15, 811));

	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
