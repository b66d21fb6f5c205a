/*
 * Defines stat achievement 36 on progress counter 29 with five tiers. AchievementManager keys it
 * by 36 and re-checks it whenever counter 29 is updated.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement29 extends StatAchievementBase
{
    public Achievement29()
    {
        achievementId = 36;
        levelDescribed = 0;
        primaryStatId = 29;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 25, 1000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 50, 2500, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 80, 5000, 0, 60, 5, 0));
        // Levels are granted one at a time in key order, so a jump in counter 29 past several
        // tiers still grants each tier in turn.
        tiers.put(4, new AchievementTier(this,
            4, 120, 0, 3, 80, 9, 0));
        tiers.put(5, new AchievementTier(this,
            5, 170, 0, 5, 150, 15, 0));
    }

    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
