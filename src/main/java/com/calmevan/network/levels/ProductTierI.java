/*
 * Sets up achievement 15 as a StatAchievementBase keyed on primaryStatId 11, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierI extends StatAchievementBase{
	
	public ProductTierI(){
		achievementId = 15;
		levelDescribed = 0;
		primaryStatId = 11;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 7, 1000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 15, 2500, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 30, 5000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 45, 10000, 0, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 70, 0, 5, 150, 15, 0));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
