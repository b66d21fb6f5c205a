/*
 * Shared level logic for achievements that count owned building types. Both methods count how many
 * ids in statIds the user map reports as present, and both return 0 while a friend session is
 * active. computeLevel refreshes ownedCount on each call, and getProgress reuses it once set.
 * Subclasses must fill statIds before either method runs.
 */
package com.calmevan.network.levels;

import java.util.Map;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

public class CollectionAchievementBase extends AchievementBase
{
		protected int[] statIds;
		@Override
		protected int computeLevel()
		{
			int res = 0;
			
			if (!BigBusinessActivity.getInstance().hasFriendSession())
			{
				this.ownedCount = 0; 
				for (int i = 0; i < statIds.length; i++)
				{
					if (UserMap.getInstance().getAdministrationManager()
							.containsBuildingOfType(statIds[i]))
							this.ownedCount += 1;
				}
				int currentLevel = 0;
				for (Map.Entry<Integer, AchievementTier> levels : tiers.entrySet())
					if (ownedCount >= levels.getValue().requiredValue)
						currentLevel = levels.getKey();
				// Only a rise above the stored level is cached and returned: 3 owned types with
				// stored level 3 returns 0.
				if (currentLevel > this.getCurrentLevel())
				{
					cachedLevel = currentLevel;
					res = currentLevel;
				}	
			}
			return res;
		}
		
		private Integer ownedCount = null; 
		@Override
		public final Object getProgress()
		{
			if (BigBusinessActivity.getInstance().hasFriendSession())
				return 0;
			if (ownedCount == null)
			{
				ownedCount = 0; 
				for (int i = 0; i < statIds.length; i++)
					if (UserMap.getInstance().getAdministrationManager()
							.containsBuildingOfType(statIds[i]))
							ownedCount += 1;
			}
			return ownedCount;
		}
	}
