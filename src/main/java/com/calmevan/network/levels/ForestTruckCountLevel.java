/*
 * Grants achievement 21 levels by counting cars whose prototype type is FORESTTRUCK, matched
 * against five tiers. computeLevel recounts on every call and stores the result in
 * forestTruckCount. getProgress counts only while that field is null and otherwise returns the
 * stored count, which can lag behind the car list until computeLevel runs again. Both methods give
 * 0 in a friend session.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.cars.CarType;

public final class ForestTruckCountLevel extends AchievementBase{
	
	/**
	 * Null until the first count; afterwards it holds the most recent count from either method.
	 */
	private Integer forestTruckCount = null;
	
	public ForestTruckCountLevel(){
		achievementId = 21;
		levelDescribed = 0;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 3, 5000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 5, 7500, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 7, 10000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 10, 0, 3, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 15, 0, 5, 300, 30, 0));
	
	}
	
	@Override
	protected final int computeLevel() {
		// Returning here skips the recount, so the stored count keeps its earlier value.
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		forestTruckCount = 0;
		for(BuildingSlot b : UserData.getInstance().getCars().getItems()){
			if(b.getPrototype().getCarType()==CarType.FORESTTRUCK){
				forestTruckCount++;
			}
		}
		
		if(forestTruckCount == null)
			forestTruckCount = 0;

		int tmpLevel = 0;
		// Ascending key order leaves tmpLevel at the largest key whose requiredValue the count
		// meets, or 0 if none is met.
		for(Map.Entry<Integer, AchievementTier> entry : tiers.entrySet())
		{
			if(forestTruckCount >= entry.getValue().requiredValue)
				tmpLevel = entry.getKey();
		}
		
		// Only a level above getCurrentLevel is cached and returned; anything else yields 0.
		if(tmpLevel > getCurrentLevel())
		{
			cachedLevel = tmpLevel;
			return tmpLevel;
		}
		else
			return 0;
	}

	@Override
	public final Object getProgress() {
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		if(forestTruckCount == null){
			forestTruckCount = 0;
			for(BuildingSlot b : UserData.getInstance().getCars().getItems()){
				if(b.getPrototype().getCarType()==CarType.FORESTTRUCK){
					forestTruckCount++;
				}
			}
		}
		return forestTruckCount;
	}
}
