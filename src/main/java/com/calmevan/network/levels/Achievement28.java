/*
 * Defines stat achievement 37 on progress counter 28. AchievementManager registers it under key
 * 37, right after Achievement29, which takes key 36.
 */
package com.calmevan.network.levels;

import java.util.TreeMap;

public final class Achievement28 extends StatAchievementBase
{
    public Achievement28()
    {
        achievementId = 37;
        levelDescribed = 1;
        primaryStatId = 28;
        buildKeys();

    	tiers = new TreeMap<Integer, AchievementTier>();
        tiers.put(1, new AchievementTier(this,
            1, 5, 1000, 0, 20, 1, 0));
        tiers.put(2, new AchievementTier(this,
            2, 15, 3000, 0, 40, 3, 0));
        tiers.put(3, new AchievementTier(this,
            3, 30, 9000, 0, 60, 5, 0));
        tiers.put(4, new AchievementTier(this,
            4, 50, 0, 5, 80, 9, 0));
        // Tier 5 is the final level; granting it adds 1 to counter 53.
        tiers.put(5, new AchievementTier(this,
            5, 100, 0, 0, 150, 15, 822));
    }

    /**
     * No change from the base rule.
     */
    @Override protected int computeLevel()
    {
        return super.computeLevel();
    }
}
