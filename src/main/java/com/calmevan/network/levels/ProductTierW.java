/*
 * Sets up achievement 28 as a StatAchievementBase keyed on primaryStatId 19, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierW extends StatAchievementBase{
	
	public ProductTierW(){
		achievementId = 28;
		levelDescribed = 1;
		primaryStatId = 19;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 1, 5000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 3, 10000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 5, 15000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 7, 0, 5, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 10, 0, 10, 300, 30, 0));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
