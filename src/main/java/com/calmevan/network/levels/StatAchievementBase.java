/*
 * Shared level logic driven by the AchievementManager.getProgress map. primaryStatId selects the
 * main value and secondaryStatId an optional second one, with -1 meaning unset. computeLevel takes
 * the highest tier whose thresholds are met and caches it only if it beats the stored level.
 * getProgress returns the raw primary value, or a fraction from 0 to 1 when a secondary stat is
 * set.
 */
package com.calmevan.network.levels;

import java.util.Map;

public class StatAchievementBase extends AchievementBase
{
	public int primaryStatId;
	public int secondaryStatId;
	
	public StatAchievementBase()
	{
		primaryStatId = -1;
		secondaryStatId = -1;
	}
	
	@Override
	protected int computeLevel()
	{
		int res = 0;
		if (primaryStatId != -1)
		{
			Integer primaryValue = AchievementManager.getProgress().get(primaryStatId);
			if (primaryValue == null)
				primaryValue = 0;
			
			Integer secondaryValue = null;
			if (secondaryStatId != -1)
			{
				secondaryValue = AchievementManager.getProgress().get(secondaryStatId);
			}
			int currentLevel = 0;
			for (Map.Entry<Integer, AchievementTier> levels : tiers.entrySet())
			{
				if (primaryValue >= levels.getValue().requiredValue)
				{
					// A missing secondary value does not block a tier; a present one must also
					// reach secondaryRequired.
					if (secondaryValue == null || secondaryValue >= levels.getValue().secondaryRequired)
					{
						currentLevel = levels.getKey();
					}
				}	
			}
			if (currentLevel > this.getCurrentLevel())
			{
				cachedLevel = currentLevel;
				res = currentLevel;
			}	
		}
		return res;
	}

	@Override
	public Object getProgress()
	{
		if (primaryStatId == -1)
			return 0;
		Integer primaryValue = AchievementManager.getProgress().get(primaryStatId);
		if (primaryValue == null)
			primaryValue = 0;
		if (secondaryStatId != -1)
		{
			Integer secondaryValue = AchievementManager.getProgress().get(secondaryStatId);
			// At max level next is null, so 0 is returned.
			AchievementTier next = this.tiers.get(getCurrentLevel() + 1);
			float progress = 0;
			if (next != null)
			{
				// Each share is capped at 1: primary 30 of 60 and secondary 60 of 40 give 0.5*0.5
				// + 1*0.5 = 0.75.
				float primaryShare = Math.min((float)primaryValue, next.requiredValue) / next.requiredValue;
				if (next.secondaryRequired != -1 && secondaryValue != null)
				{
					float secondaryShare = Math.min((float)secondaryValue, next.secondaryRequired) / next.secondaryRequired;
					progress = primaryShare * 0.5f + secondaryShare * 0.5f;
				}
				else
					progress = primaryShare;
			}
			return progress;
		}
		
		return primaryValue;	
	}
}
