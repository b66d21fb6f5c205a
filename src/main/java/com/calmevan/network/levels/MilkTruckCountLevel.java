/*
 * Grants achievement 20 levels by counting cars whose prototype type is MILKTRUCK, checked against
 * five tiers. Every computeLevel call recounts into milkTruckCount. getProgress fills that field
 * only while it is null and otherwise hands back the stored count, which may be stale until the
 * next computeLevel. In a friend session both methods return 0.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.cars.CarType;

public final class MilkTruckCountLevel extends AchievementBase{
	
	/**
	 * Null before any count is made; afterwards it holds the latest count from either method.
	 */
	private Integer milkTruckCount = null;
	
	public MilkTruckCountLevel(){
		achievementId = 20;
		levelDescribed = 0;
		buildKeys();
		
		tiers = new TreeMap<Integer, AchievementTier>();
		tiers.put(1, new AchievementTier(this, 1, 3, 3000, 0, 40, 2, 0));
		tiers.put(2, new AchievementTier(this, 2, 5, 6000, 0, 80, 6, 0));
		tiers.put(3, new AchievementTier(this, 3, 7, 10000, 0, 120, 10, 0));
		tiers.put(4, new AchievementTier(this, 4, 10, 0, 3, 160, 18, 0));
		tiers.put(5, new AchievementTier(this, 5, 15, 0, 5, 300, 30, 0));
	
	}
	
	@Override
	protected final int computeLevel() {
		// Leaving early here does not reset milkTruckCount, so it keeps its previous value.
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		milkTruckCount = 0;
		for(BuildingSlot b : UserData.getInstance().getCars().getItems()){
			if(b.getPrototype().getCarType()==CarType.MILKTRUCK){
				milkTruckCount++;
			}
		}
		
		if(milkTruckCount == null)
			milkTruckCount = 0;

		int tmpLevel = 0;
		// Because the map iterates keys in ascending order, tmpLevel becomes the largest key whose
		// requiredValue is met, or stays 0.
		for(Map.Entry<Integer, AchievementTier> entry : tiers.entrySet())
		{
			if(milkTruckCount >= entry.getValue().requiredValue)
				tmpLevel = entry.getKey();
		}
		
		// A level not above getCurrentLevel produces 0 and leaves cachedLevel alone.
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
		
		if(milkTruckCount == null){
			milkTruckCount = 0;
			for(BuildingSlot b : UserData.getInstance().getCars().getItems()){
				if(b.getPrototype().getCarType()==CarType.MILKTRUCK){
					milkTruckCount++;
				}
			}
		}
		return milkTruckCount;
	}
}
