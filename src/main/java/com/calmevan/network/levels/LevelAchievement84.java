/*
 * Single-tier achievement reached once UserData reports a player level of 35 or more; a null level
 * counts as 0. Both methods return 0 while a friend session is active, and otherwise getProgress
 * returns the current player level as is.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class LevelAchievement84 extends AchievementBase
{
	public LevelAchievement84()
	{
		achievementId = 84;
		levelDescribed = 1;
		buildKeys();
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 35, 0, 5, 300, 30, 0));
	}
	
	@Override
	protected final int computeLevel()
	{
		int res = 0;
		if (!BigBusinessActivity.getInstance().hasFriendSession())
		{
			Integer level = UserData.getInstance().getLevel();
			if (level == null)
				level = 0;
			int currentLevel = 0;
			for (Map.Entry<Integer, AchievementTier> levels : tiers.entrySet())
			{
				if (level >= levels.getValue().requiredValue)
				{
					currentLevel = levels.getKey();
				}
			}
			// Player level 40 with stored level 0 gives tier 1, which is cached and returned; a
			// tier already stored gives 0.
			if (currentLevel > this.getCurrentLevel())
			{
				cachedLevel = currentLevel;
				res = currentLevel;
			}	
		}
		return res;
	}
	
	@Override
	public final Object getProgress()
	{
		if (BigBusinessActivity.getInstance().hasFriendSession())
			return 0;
		return Integer.valueOf(UserData.getInstance().getLevel());
	}
}
