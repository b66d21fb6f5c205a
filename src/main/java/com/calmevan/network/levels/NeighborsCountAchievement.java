/*
 * Levels achievement 49's neighbour, achievement 39, by the size of the list from
 * FriendsManager.getIncomingRequests, against thresholds 3, 5, 10, 20 and 35.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import com.calmevan.network.friends.FriendsManager;

public final class NeighborsCountAchievement extends AchievementBase
{
	public NeighborsCountAchievement()
    {
    	achievementId = 39;
        levelDescribed = 1;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();

    	tiers.put(1, new AchievementTier(this,
            1, 3, 3000, 0, 40, 2, 0));
        tiers.put(2, new AchievementTier(this,
            2, 5, 5000, 0, 80, 6, 0));
        tiers.put(3, new AchievementTier(this,
            3, 10, 10000, 0, 120, 10, 0));
        tiers.put(4, new AchievementTier(this,
            4, 20, 0, 5, 160, 18, 0));
        tiers.put(5, new AchievementTier(this,
            5, 35, 0, 10, 300, 30, 0));
    }

    @Override protected int computeLevel()
    {
        int requestCount = FriendsManager.getIncomingRequests().size();
        int result = 0;

        // With 12 entries the thresholds 3, 5 and 10 are met, so result ends at 3.
        for (Map.Entry<Integer, AchievementTier> e : tiers.entrySet())
        {
            if (requestCount >= e.getValue().requiredValue)
                result = e.getKey();
        }

        // Returns the level only if it is above the current one, caching it; otherwise returns 0,
        // meaning nothing new.
        if (result > getCurrentLevel())
            cachedLevel = result;
        else result = 0;

        return result;
    }

    @Override public Object getProgress()
    {
        return FriendsManager.getIncomingRequests().size();
    }
}
