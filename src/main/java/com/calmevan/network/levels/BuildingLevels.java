/*
 * Defines achievement 3 on top of StatAchievementBase as five tiers keyed 1 to 5, tracking stats 1
 * and 2. buildKeys runs once the ids are assigned, and computeLevel uses the base computation
 * unchanged.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class BuildingLevels extends StatAchievementBase {
	
	public BuildingLevels ()
	{
		super();
		achievementId = 3;
		levelDescribed = 0;
		primaryStatId = 1;
		secondaryStatId = 2;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		
		// These tiers use the nine-argument AchievementTier constructor, unlike ResearchLevels.
		tiers.put(1, new AchievementTier(this, 1, 35000, 15, 1000, 0, 20, 1, (byte) 0));
		tiers.put(2, new AchievementTier(this, 2, 75000, 30, 2500, 0, 40, 3, (byte) 0));
		tiers.put(3, new AchievementTier(this, 3, 200000, 70, 5000, 0, 60, 5, (byte) 0));
		tiers.put(4, new AchievementTier(this, 4, 400000, 150, 10000, 0, 80, 9, (byte) 0));
		tiers.put(5, new AchievementTier(this, 5, 900000, 200, 0, 5, 150, 15, (byte) 0));
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
