/*
 * Single-tier achievement reached when at least 15 profiles from
 * FriendsManager.getRequestsAndBlocked have level 30 or higher. computeLevel recounts on every
 * call and leaves the count in activeCount, which getProgress then reuses; getProgress counts only
 * while activeCount is still null.
 */
package com.calmevan.network.levels;

import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.UserProfile;

import java.util.Map;
import java.util.TreeMap;

public final class ActiveFriendsAchievement82 extends AchievementBase
{
	public ActiveFriendsAchievement82()
	{
		achievementId = 82;
		levelDescribed = 1;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 15, 0, 5, 300, 30, 0));
	}
		
	Integer activeCount = null;
	@Override
	protected final int computeLevel()
	{		
		activeCount = 0; 
		for (final UserProfile friend : FriendsManager.getRequestsAndBlocked())
		{
			if (friend.level >= 30)
			{
				activeCount += 1;
			}
		}
		int currentLevel = 0;
		for (Map.Entry<Integer, AchievementTier> levels : tiers.entrySet())
			if (activeCount.intValue() >= levels.getValue().requiredValue)
				currentLevel = levels.getKey();
		// Only a rise above the stored level is cached and returned: 15 qualifying profiles with
		// stored level 0 gives 1, while any other case returns 0.
		if (currentLevel > this.getCurrentLevel())
			cachedLevel = currentLevel;
		else
			currentLevel = 0;
		return currentLevel;
	}
	
	@Override
	public final Object getProgress()
	{
		if (activeCount == null)
		{
			activeCount = 0; 
			for (final UserProfile friend : FriendsManager.getRequestsAndBlocked())
			{
				if (friend.level >= 30)
				{
					activeCount += 1;
				}
			}
			return activeCount;
		}
		return activeCount;
	}
}
