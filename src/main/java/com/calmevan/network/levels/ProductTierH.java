/*
 * Sets up achievement 14 as a StatAchievementBase keyed on primaryStatId 10, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierH extends StatAchievementBase{
	
	public ProductTierH(){
		achievementId = 14;
		levelDescribed = 1;
		primaryStatId = 10;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 3, 5000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 10, 10000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 20, 15000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 30, 25000, 0, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 40, 0, 0, 300, 30, 806));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
