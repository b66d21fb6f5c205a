/*
 * Sets up achievement 13 as a StatAchievementBase keyed on primaryStatId 9, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierG extends StatAchievementBase{
	
	public ProductTierG(){
		achievementId = 13;
		levelDescribed = 1;
		primaryStatId = 9;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 7, 3000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 15, 5000, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 30, 10000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 60, 25000, 0, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 150, 0, 0, 150, 15, 805));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
