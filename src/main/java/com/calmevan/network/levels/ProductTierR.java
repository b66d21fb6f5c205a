/*
 * Sets up achievement 23 as a StatAchievementBase keyed on primaryStatId 14, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierR extends StatAchievementBase{
	
	public ProductTierR(){
		achievementId = 23;
		levelDescribed = 1;
		primaryStatId = 14;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 1, 5000, 0, 60, 3, 0));
		tiers.put(2, new AchievementTier(this, 2, 3, 10000, 0, 120, 9, 0));
		tiers.put(3, new AchievementTier(this, 3, 5, 15000, 0, 180, 15, 0));
		tiers.put(4, new AchievementTier(this, 4, 7, 0, 3, 240, 27, 0));
		tiers.put(5, new AchievementTier(this, 5, 10, 0, 0, 450, 45, 809));

	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
