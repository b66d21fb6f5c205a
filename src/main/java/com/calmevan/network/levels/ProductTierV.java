/*
 * Sets up achievement 27 as a StatAchievementBase keyed on primaryStatId 56, with tiers keyed 1 to
 * 5 added after buildKeys runs. computeLevel only delegates, so the level comes entirely from the
 * superclass.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ProductTierV extends StatAchievementBase{
	
	public ProductTierV(){
		achievementId = 27;
		levelDescribed = 1;
		primaryStatId = 56;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 5, 3000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 20, 7000, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 50, 15000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 80, 0, 5, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 200, 0, 10, 150, 15, 0));

	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
