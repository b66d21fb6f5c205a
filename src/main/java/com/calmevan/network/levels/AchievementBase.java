package com.calmevan.network.levels;

import java.util.Map;

import calmevan.bigbusiness.gamelogic.logic.db.DB;

public abstract class AchievementBase
{
	public int achievementId;
	//Text key of the header
	public String headerKey;
	//Text key of the description
	public String descriptionKey;
	//Type of description key
	//0 - shared key "AchievementDesc_0"
	//1 - key built from the achievement id
	public int levelDescribed;
	
	protected abstract int computeLevel();
	public abstract Object getProgress();
	/**
	 * Tiers are mapped with their level
	 */
	public Map<Integer, AchievementTier> tiers;
	
	protected Integer cachedLevel = null;
	
	/**
	 * Must run after achievementId and levelDescribed are set. Example: id 75 with levelDescribed
	 * 1 gives "AchievementHeader_75" and "AchievementDesc_75_".
	 */
	protected final void buildKeys()
	{
		headerKey = "AchievementHeader_" + achievementId;
		descriptionKey = "AchievementDesc_" + (levelDescribed == 1 ? achievementId + "_" : 0);
	}
	
	/**
	 * Loads the stored level from the database once and caches it
	 * @return Current level of achievement
	 */
	public final int getCurrentLevel()
	{
		// The database is read only on first use, and a missing row counts as level 0;
		// computeLevel later overwrites this cache.
		if (cachedLevel == null)
		{
			Integer level = DB.getInstance().getAchieveAndFriendsTable().getAchieveLevel(achievementId);
			
			if (level != null)
				cachedLevel = level;
			else
				this.cachedLevel = 0;
		}
		return this.cachedLevel;
	}
	
	/**
	 * @return true if there is no tier above the current level
	 */
	public final boolean isMaxLevel()
	{
		// At level 0 a single-tier achievement is not at max; a gap in tier numbers also counts as
		// max.
		return tiers.get(getCurrentLevel() + 1) == null;
	}
	
	public final boolean hasSingleTier()
	{
		return tiers.size() == 1;
	}
}
