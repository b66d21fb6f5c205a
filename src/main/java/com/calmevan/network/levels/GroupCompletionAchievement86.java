/*
 * Single-tier achievement reached when achievements 41, 42 and 43 from
 * AchievementManager.getAllAchievements are all at max level. computeLevel recounts on every call
 * and leaves the count in completedCount. getProgress counts only while completedCount is still
 * null, so after any computeLevel call it returns what that call saw.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

public final class GroupCompletionAchievement86 extends AchievementBase
{
	public GroupCompletionAchievement86()
	{
		achievementId = 86;
		levelDescribed = 0;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 3, 20000, 0, 450, 45, 0));
	}
	
	private Integer completedCount = null; 
	@Override
	protected final int computeLevel()
	{
		completedCount = 0;
		Map<Integer, AchievementBase> levels = AchievementManager.getAllAchievements();
		// Requires achievements 41, 42 and 43 to be registered in the map, since each lookup
		// result is used directly.
		if (levels.get(41).isMaxLevel())
		{
			completedCount += 1;
		}
		if (levels.get(42).isMaxLevel())
		{
			completedCount += 1;
		}
		if (levels.get(43).isMaxLevel())
		{
			completedCount += 1;
		}
		if (completedCount == null)
			completedCount = 0;
		int currentLevel = 0;
		for (Map.Entry<Integer, AchievementTier> entry : tiers.entrySet())
			if (completedCount >= entry.getValue().requiredValue)
				currentLevel = entry.getKey();
		// With all 3 maxed and stored level 0, tier 1 is cached and returned; every other case
		// returns 0.
		if (currentLevel > this.getCurrentLevel())
			cachedLevel = currentLevel;
		else
			currentLevel = 0;
		return currentLevel;	
	}
	
	@Override
	public final Object getProgress()
	{
		if (completedCount == null)
		{
			completedCount = 0;
			Map<Integer, AchievementBase> levels = AchievementManager.getAllAchievements();
			if (levels.get(41).isMaxLevel())
			{
				completedCount += 1;
			}
			if (levels.get(42).isMaxLevel())
			{
				completedCount += 1;
			}
			if (levels.get(43).isMaxLevel())
			{
				completedCount += 1;
			}
			return completedCount;
		}
		return completedCount;
	}
}
