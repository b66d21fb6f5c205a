/*
 * Defines a five-tier achievement (id 5) measured by UserData.getMoney2, treated as 0 when null
 * while computing the level. computeLevel returns the highest tier key met if it exceeds
 * getCurrentLevel, storing it in cachedLevel, and otherwise 0. getProgress returns the raw
 * getMoney2 value. A friend session makes both methods return 0.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class PlayerLevelGoal extends AchievementBase {

	public PlayerLevelGoal() {
		achievementId = 5;
		levelDescribed = 1;
		buildKeys();

		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 35, 2500, 0, 60, 3, 0));
		this.tiers.put(2, new AchievementTier(this, 2, 50, 5000, 0, 120, 9, 0));
		this.tiers
				.put(3, new AchievementTier(this, 3, 75, 10000, 0, 180, 15, 0));
		this.tiers.put(4, new AchievementTier(this, 4, 150, 0, 3, 240, 27, 0));
		this.tiers.put(5, new AchievementTier(this, 5, 300, 0, 10, 450, 45, 0));

	}

	@Override
	protected final int computeLevel() {
		int maxLevel = 0;

		if (!BigBusinessActivity.getInstance()
				.hasFriendSession()) {

			Integer userLevel = UserData.getInstance().getMoney2();

			if (userLevel == null)
				userLevel = 0;

			// Each met tier overwrites maxLevel, so ascending TreeMap order leaves the highest key
			// met. If no tier is met, it stays 0.
			for (Map.Entry<Integer, AchievementTier> entry : this.tiers.entrySet()) {
				if (userLevel >= entry.getValue().requiredValue)
					maxLevel = entry.getKey();
			}
		} else
			return maxLevel;

		// only a level above the current one is reported
		if (maxLevel > this.getCurrentLevel()) {
			cachedLevel = maxLevel;
			return maxLevel;
		} else
			return 0;
	}

	@Override
	public final Object getProgress() {

		if (BigBusinessActivity.getInstance()
				.hasFriendSession())
			return Integer.valueOf(0);

		return Integer.valueOf(UserData.getInstance().getMoney2());
	}
}
