/*
 * Defines achievement 30 as five tiers keyed 1 to 5, tracking stat 22 with no secondary stat id
 * assigned here. computeLevel defers to StatAchievementBase unchanged.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class ResearchLevels extends StatAchievementBase {
	
	public ResearchLevels ()
	{
		super();
		achievementId = 30;
		levelDescribed = 1;
		primaryStatId = 22;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		
		// These tiers use the eight-argument AchievementTier constructor.
		tiers.put(1, new AchievementTier(this, 1, 7, 1000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 15, 3000, 0, 80, 6, 0));		
		tiers.put(3, new AchievementTier(this, 3, 30, 5000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 45, 0, 3, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 60, 0, 0, 300, 30, 819));
	}
	
	@Override
	protected final int computeLevel() {
		return super.computeLevel();
	}
}
