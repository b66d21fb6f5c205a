/*
 * Sets up achievement 16 as a StatAchievementBase keyed on primaryStatId 12, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the returned level is whatever the
 * superclass computes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierJ extends StatAchievementBase{
	
	public ProductTierJ(){
		achievementId = 16;
		levelDescribed = 1;
		primaryStatId = 12;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 5, 10000, 0, 60, 3, 0));
		tiers.put(2, new AchievementTier(this, 2, 10, 20000, 0, 120, 9, 0));
		tiers.put(3, new AchievementTier(this, 3, 15, 35000, 0, 180, 15, 0));
		tiers.put(4, new AchievementTier(this, 4, 25, 0, 3, 240, 27, 0));
		tiers.put(5, new AchievementTier(this, 5, 40, 0, 5, 450, 45, 0));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
