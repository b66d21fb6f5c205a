/*
 * Defines stat achievement 40 on progress counter 31. Counter 40, which
 * AchievementManager.initialize removes on load, is a different counter and does not affect this
 * achievement.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement40 extends StatAchievementBase
{
    public Achievement40()
    {
        achievementId = 40;
        levelDescribed = 0;
        primaryStatId = 31;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 5, 500, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 15, 1000, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 30, 2500, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 50, 5000, 0, 80, 9, 0));
        tiers.put(5, new AchievementTier(this,
            5, 100, 0, 5, 150, 15, 0));
    }

    /**
     * Inherited rule, unchanged.
     */
    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
