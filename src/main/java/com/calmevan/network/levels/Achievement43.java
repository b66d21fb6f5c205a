/*
 * Defines stat achievement 43 on progress counter 34. AchievementManager grants its tiers in order
 * as that counter grows.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement43 extends StatAchievementBase
{
    public Achievement43()
    {
        achievementId = 43;
        levelDescribed = 1;
        primaryStatId = 34;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 15, 1000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 30, 3000, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 50, 5000, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 80, 0, 3, 80, 9, 0));
        // Tier 5 is the only tier here with a nonzero last argument; reaching it also adds 1 to
        // counter 53.
        tiers.put(5, new AchievementTier(this,
            5, 120, 0, 0, 150, 15, 823));
    }

    /**
     * Pure delegation to the base rule.
     */
    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
