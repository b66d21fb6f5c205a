/*
 * Levels achievement 4 by comparing the player's current balance from UserData.getMoney1 with five
 * thresholds. During a friend session both the level and the reported progress are zero.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class CoinsAchievement extends AchievementBase
{
    public CoinsAchievement()
    {
        achievementId = 4;
        levelDescribed = 1;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 50000, 1000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 100000, 2500, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 250000, 5000, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 700000, 10000, 0, 80, 9, 0));
        tiers.put(5, new AchievementTier(this,
            5, 1000000, 0, 10, 120, 15, 0));
    }

    @Override protected int computeLevel()
    {
        if (BigBusinessActivity.getInstance().hasFriendSession()) return 0;

        Integer coins = UserData.getInstance().getMoney1();
        if (coins == null) coins = 0;

        int result = 0;

        // TreeMap iterates keys in ascending order and the thresholds grow with the key, so result
        // ends as the highest tier met. For example, 300000 coins meets 50000, 100000 and 250000,
        // which gives 3.
        for (Map.Entry<Integer, AchievementTier> e : tiers.entrySet())
        {
            if (coins >= e.getValue().requiredValue)
                result = e.getKey();
        }

        // Returns a level only when it beats the current one, caching it in cachedLevel. Otherwise
        // it returns 0, which AchievementManager reads as nothing to award.
        if (result > getCurrentLevel())
            cachedLevel = result;
        else result = 0;

        return result;
    }

    @Override public Object getProgress()
    {
        return BigBusinessActivity.getInstance().hasFriendSession()
                ? 0 : UserData.getInstance().getMoney1();
    }
}
