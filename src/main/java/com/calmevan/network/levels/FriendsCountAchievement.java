/*
 * Levels achievement 38 by the size of the list that FriendsManager.getRequestsAndBlocked returns,
 * against thresholds 5, 15, 30, 50 and 75. AchievementManager checks it as a basic achievement.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import com.calmevan.network.friends.FriendsManager;

public final class FriendsCountAchievement extends AchievementBase
{
	public FriendsCountAchievement()
    {
    	achievementId = 38;
        levelDescribed = 1;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();

    	tiers.put(1, new AchievementTier(this,
            1, 5, 3000, 0, 40, 2, 0));
        tiers.put(2, new AchievementTier(this,
            2, 15, 5000, 0, 80, 6, 0));
        tiers.put(3, new AchievementTier(this,
            3, 30, 10000, 0, 120, 10, 0));
        tiers.put(4, new AchievementTier(this,
            4, 50, 0, 3, 160, 18, 0));
        tiers.put(5, new AchievementTier(this,
            5, 75, 0, 5, 300, 30, 0));
    }

    @Override protected int computeLevel()
    {
        int reqFriends = FriendsManager.getRequestsAndBlocked().size();
        int result = 0;

        // With 20 entries the loop passes thresholds 5 and 15 and ends with 2.
        for (Map.Entry<Integer, AchievementTier> e : tiers.entrySet())
        {
            if (reqFriends >= e.getValue().requiredValue)
                result = e.getKey();
        }

        // The level is cached and returned only if it is above the current one; otherwise 0 means
        // nothing new.
        if (result > getCurrentLevel())
            cachedLevel = result;
        else result = 0;

        return result;
    }

    @Override public Object getProgress()
    {
        return FriendsManager.getRequestsAndBlocked().size();
    }
}
