/*
 * Defines stat achievement 35 on progress counter 27, with levelDescribed set to 0 where most
 * neighbours use 1. AchievementManager levels it when counter 27 changes and during
 * checkAllAchievements.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement27 extends StatAchievementBase
{
    public Achievement27()
    {
        achievementId = 35;
        levelDescribed = 0;
        primaryStatId = 27;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 3, 3000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 5, 5000, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 10, 10000, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 15, 0, 5, 80, 9, 0));
        tiers.put(5, new AchievementTier(this,
            5, 30, 0, 0, 150, 15, 820));
    }

    /**
     * Behaviour comes entirely from StatAchievementBase.
     */
    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
