/*
 * Holds one tier's data: its level, the value needed to reach it, an optional second threshold (-1
 * when unset), and a reward map keyed 0 to 4 in the order cash, keys, money, xp, flour, as passed
 * to the first constructor.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

public final class AchievementTier
{
	final AchievementBase owner;
	public int requiredValue;
	public int secondaryRequired;
	public int tierLevel;
	public Map<Integer, Integer> rewards;
	
	public AchievementTier(AchievementBase owner,int tierLevel, int requiredValue, int cash, int keys,
			int money, int xp, int flour)
	{
		this.owner = owner;
		this.requiredValue=-1;
		this.secondaryRequired = -1;
		this.tierLevel = tierLevel;
		this.requiredValue = requiredValue;
		this.rewards = new TreeMap<Integer, Integer>();
		this.rewards.put(0, cash);
		this.rewards.put(1, keys);
		this.rewards.put(2, money);
		this.rewards.put(3, xp);
		this.rewards.put(4, flour);
	}
	
	/**
	 * Delegates to the first constructor with reward slot 4 set to 0, then sets the second
	 * threshold that StatAchievementBase checks.
	 */
	public AchievementTier(AchievementBase owner,int tierLevel, int requiredValue, int secondaryRequired,
			int cash, int keys, int money, int xp, byte marker)
	{
		this(owner, tierLevel, requiredValue, cash, keys, money, xp, 0);
		this.secondaryRequired = secondaryRequired;
	}
}
