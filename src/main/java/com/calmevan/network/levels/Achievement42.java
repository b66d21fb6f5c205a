/*
 * Defines stat achievement 42 on progress counter 32, with the same tiers as Achievement41, which
 * reads counter 33. Counter 42, which initialize may drop, is unrelated to this id.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement42 extends StatAchievementBase
{
    public Achievement42()
    {
        achievementId = 42;
        levelDescribed = 1;
        primaryStatId = 32;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 5, 1000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 15, 3000, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 25, 5000, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 40, 0, 3, 80, 9, 0));
        tiers.put(5, new AchievementTier(this,
            5, 60, 0, 5, 150, 15, 0));
    }

    /**
     * Delegates as is.
     */
    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
