/*
 * Grants achievement 18 levels from the size of the user's car list, matched against five fixed
 * tiers. computeLevel reports only a level above getCurrentLevel and caches it in cachedLevel.
 * getProgress recounts the list on each call, and both methods give 0 in a friend session.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class CarCountLevel extends AchievementBase{
	
	public CarCountLevel(){
		achievementId = 18;
		levelDescribed = 1;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 7, 1000, 0, 20, 1, 0));
		tiers.put(2, new AchievementTier(this, 2, 12, 2500, 0, 40, 3, 0));
		tiers.put(3, new AchievementTier(this, 3, 25, 5000, 0, 60, 5, 0));
		tiers.put(4, new AchievementTier(this, 4, 40, 10000, 0, 80, 9, 0));
		tiers.put(5, new AchievementTier(this, 5, 65, 0, 5, 150, 15, 825));
	
	}
	
	@Override
	protected final int computeLevel(){
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		Integer value = UserData.getInstance().getCars().getItems().size();
		if(value == null)
			value = 0;

		int tmpLevel = 0;
		// Keys iterate in ascending order, so tmpLevel ends as the largest key whose requiredValue
		// the count reaches; say tiers require 7 and 12, then 9 cars give 1.
		for(Map.Entry<Integer, AchievementTier> entry : tiers.entrySet())
		{
			if(value >= entry.getValue().requiredValue)
				tmpLevel = entry.getKey();
		}
		
		if(tmpLevel > getCurrentLevel())
		{
			cachedLevel = tmpLevel;
			return tmpLevel;
		}
		else
			return 0;
	}

	@Override
	public final Object getProgress(){
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		return UserData.getInstance().getCars().getItems().size();
	}
}
