/*
 * Defines stat achievement 32 on progress counter 24. Its tier arguments match Achievement23's
 * except the last argument of tier 5, and AchievementManager re-checks it whenever counter 24
 * changes.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement24 extends StatAchievementBase
{
    public Achievement24()
    {
        achievementId = 32;
        levelDescribed = 1;
        primaryStatId = 24;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 7, 1000, 0, 40, 2, 0));
        tiers.put(2, new AchievementTier(this,
            2, 15, 3000, 0, 80, 6, 0));
        tiers.put(3, new AchievementTier(this,
            3, 30, 5000, 0, 120, 10, 0));
        tiers.put(4, new AchievementTier(this,
            4, 45, 0, 3, 160, 18, 0));
        // Tier 5 is the last level, so granting it also adds 1 to counter 53 through grantReward.
        tiers.put(5, new AchievementTier(this,
            5, 60, 0, 0, 300, 30, 818));
    }

    /**
     * Kept as a plain pass-through to StatAchievementBase.
     */
    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
