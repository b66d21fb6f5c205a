/*
 * Sets up achievement 29 as a StatAchievementBase keyed on primaryStatId 20, whose tiers map holds
 * only key 1. computeLevel returns the superclass result unchanged.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierX extends StatAchievementBase{
	
	public ProductTierX(){
		achievementId = 29;
		levelDescribed = 0;
		primaryStatId = 20;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 10, 0, 5, 300, 15, 0));

	
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
