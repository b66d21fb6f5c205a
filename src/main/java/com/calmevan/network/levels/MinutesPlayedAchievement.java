/*
 * Levels achievement 49 from progress counter 40, which holds seconds and is read as whole
 * minutes. AchievementManager.initialize removes counter 40 when it loads saved progress, so this
 * count starts again from zero at each load.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

public final class MinutesPlayedAchievement extends StatAchievementBase
{
    public MinutesPlayedAchievement()
    {
        achievementId = 49;
        levelDescribed = 0;
        primaryStatId = 40;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 15, 500, 0, 40, 2, 0));
        tiers.put(2, new AchievementTier(this,
            2, 30, 2000, 0, 80, 6, 0));
        tiers.put(3, new AchievementTier(this,
            3, 60, 5000, 0, 120, 10, 0));
        tiers.put(4, new AchievementTier(this,
            4, 180, 0, 5, 160, 18, 0));
        tiers.put(5, new AchievementTier(this,
            5, 300, 0, 15, 300, 30, 0));
    }

    @Override protected int computeLevel()
    {
        if (primaryStatId == -1)
            return 0;

        Integer counter = AchievementManager.getProgress().get(primaryStatId);
        if (counter == null) counter = 0;
        // 3700 seconds gives 61 minutes, which meets 15, 30 and 60 but not 180, so the candidate
        // level is 3.
        counter /= 60;
        int result = 0;

        for (Map.Entry<Integer, AchievementTier> e : tiers.entrySet())
        {
            if (counter >= e.getValue().requiredValue)
                result = e.getKey();
        }

        // The candidate is cached and returned only if it exceeds the current level; otherwise 0
        // tells the manager to grant nothing.
        if (result > getCurrentLevel())
            cachedLevel = result;
        else result = 0;

        return result;
    }

    @Override public Object getProgress()
    {
        if (primaryStatId == -1)
            return 0;

        Integer counter = AchievementManager.getProgress().get(primaryStatId);
        if (counter == null) counter = 0;
        // Uses the same division as computeLevel, so the shown progress lines up with the
        // thresholds.
        counter /= 60;
        return counter;
    }
}
