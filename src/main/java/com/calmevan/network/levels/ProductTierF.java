/*
 * Sets up achievement 12 as a StatAchievementBase keyed on primaryStatId 8, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the level comes entirely from the
 * superclass.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierF extends StatAchievementBase{
	
	public ProductTierF(){
		achievementId = 12;
		levelDescribed = 1;
		primaryStatId = 8;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 5, 1000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 10, 2500, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 20, 5000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 30, 0, 3, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 40, 0, 0, 150, 15, 803));
	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
