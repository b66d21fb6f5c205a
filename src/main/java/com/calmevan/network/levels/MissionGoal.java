/*
 * Defines a five-tier achievement (id 59) whose counted value is UserData.getStore() minus 3, used
 * for both the level and the progress. computeLevel returns a newly reached tier key, caching it
 * in cachedLevel, or returns 0. A friend session makes both methods return 0.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Counts UserData.getStore() minus 3. A store value below 3 gives a negative count.
 */
public final class MissionGoal extends AchievementBase {

	public MissionGoal() {
		achievementId = 59;
		levelDescribed = 1;
		buildKeys();

		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 2, 2500, 0, 40, 2, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 5, 5000, 0, 80, 6, 0));
		this.tiers.put(3,
				new AchievementTier(this, 3, 7, 7500, 0, 120, 10, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 10, 0, 3, 160, 18, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 15, 0, 5, 300, 30, 0));

	}

	@Override
	protected final int computeLevel() {
		int maxLevel = 0;

		if (!BigBusinessActivity.getInstance()
				.hasFriendSession()) {
			Integer storesCount = UserData.getInstance().getStore() - 3;

			if (storesCount == null)
				storesCount = 0;

			// With a store value of 8 the count is 5, so every tier whose requiredValue is at most
			// 5 is met. The last of these in ascending key order becomes maxLevel.
			for (Map.Entry<Integer, AchievementTier> entry : this.tiers.entrySet()) {
				if (storesCount >= entry.getValue().requiredValue) {
					maxLevel = entry.getKey();
				}
			}
		} else {
			return maxLevel;
		}

		if (maxLevel > this.getCurrentLevel()) {
			cachedLevel = maxLevel;
			return maxLevel;
		} else {
			return 0;
		}
	}

	@Override
	public final Object getProgress() {

		if (BigBusinessActivity.getInstance()
				.hasFriendSession())
			return Integer.valueOf(0);

		return Integer.valueOf(UserData.getInstance().getStore() - 3);
	}

}
