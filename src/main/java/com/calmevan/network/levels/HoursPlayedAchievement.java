/*
 * Levels achievement 48 from progress counter 39, which holds seconds and is reported as whole
 * hours, against thresholds of 1, 10, 24, 48 and 96 hours.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

public final class HoursPlayedAchievement extends StatAchievementBase
{
    public HoursPlayedAchievement()
    {
        achievementId = 48;
        levelDescribed = 1;
        primaryStatId = 39;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 1, 2000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 10, 5000, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 24, 10000, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 48, 0, 3, 80, 9, 0));
        tiers.put(5, new AchievementTier(this,
            5, 96, 0, 5, 150, 15, 0));
    }

    @Override protected int computeLevel()
    {
        // A primaryStatId of -1 disables the achievement, giving no level and zero progress.
        if (primaryStatId == -1)
            return 0;

        Integer counter = AchievementManager.getProgress().get(primaryStatId);
        if (counter == null) counter = 0;
        // Integer division truncates: 5400 seconds becomes 1 hour, which reaches tier 1, while
        // 3599 seconds stays at 0.
        counter /= 3600;
        int result = 0;

        for (Map.Entry<Integer, AchievementTier> e : tiers.entrySet())
        {
            if (counter >= e.getValue().requiredValue)
                result = e.getKey();
        }

        // A new higher level is cached and returned; otherwise the method returns 0, which
        // AchievementManager skips.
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
        // Uses the same truncation as computeLevel, so the reported progress matches the level
        // rule.
        counter /= 3600;
        return counter;
    }
}
