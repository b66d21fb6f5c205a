/*
 * Derives a level from stock on the current land. For each id in productIds, it adds the amount
 * from MapResourceManager, capped at the next tier's secondaryRequired, then compares the sum with
 * each tier's requiredValue. computeLevel refreshes cachedTotal, and getProgress reuses that
 * value, computing it itself only while it is null.
 */
package com.calmevan.network.levels;

import java.util.Map;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

public class StockLevelRequirement extends AchievementBase{
	/**
	 * These ids must be set before either method reaches its loop, because iterating a null array
	 * throws NullPointerException.
	 */
	protected int[] productIds;	
	private Integer cachedTotal = null;
	
	@Override
	protected int computeLevel(){
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		cachedTotal = 0;
		// When no tier lies above the current level, 0 is returned and cachedTotal stays at 0.
		if(!tiers.containsKey(getCurrentLevel()+1))
			return 0;
		
		// each product counts at most up to the next tier's per-product cap
		for(int productId : productIds)
		{
			// With a next-tier cap of 5 and amounts 2, 9 and 5, the total is 2 + 5 + 5 = 12.
			cachedTotal += Math.min(MapResourceManager.getInstance().getAmount(productId, UserMap.getInstance().getLand().getLandId()).getCount(), tiers.get(getCurrentLevel()+1).secondaryRequired);
		}
			
		int tmpLevel = 0;
		for(Map.Entry<Integer, AchievementTier> entry : tiers.entrySet())
		{
			if(cachedTotal >= entry.getValue().requiredValue)
				tmpLevel = entry.getKey();
		}
		
		if(tmpLevel > getCurrentLevel())
			return cachedLevel = tmpLevel;
		else
			return 0;
	}
	
	@Override
	public final Object getProgress() {
		if (BigBusinessActivity.getInstance().hasFriendSession()){
			return 0;
		}
		
		if(tiers.get(getCurrentLevel()+1) == null)
			return 0;
		
		if(cachedTotal == null)
		{
			cachedTotal = 0;
			
			for(int productId : productIds)
			{
				cachedTotal += Math.min(MapResourceManager.getInstance().getAmount(productId, UserMap.getInstance().getLand().getLandId()).getCount(), tiers.get(getCurrentLevel()+1).secondaryRequired);
			}
		}
		
		return cachedTotal;
	}
}
