/*
 * Sets up achievement 17 as a StatAchievementBase keyed on primaryStatId 13, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierK extends StatAchievementBase{
	
	public ProductTierK(){
		achievementId = 17;
		levelDescribed = 1;
		primaryStatId = 13;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 2, 500, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 5, 1000, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 10, 2500, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 15, 5000, 0, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 30, 0, 0, 150, 15, 807));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
