/*
 * Sets up achievement 11 as a StatAchievementBase keyed on primaryStatId 7, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierE extends StatAchievementBase{
	
	public ProductTierE(){
		achievementId = 11;
		levelDescribed = 1;
		primaryStatId = 7;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 6, 1000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 15, 2500, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 32, 5000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 75, 10000, 0, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 150, 0, 3, 300, 30, 0));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
