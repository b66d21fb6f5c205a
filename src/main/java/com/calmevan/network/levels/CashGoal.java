/*
 * Defines a five-tier achievement (id 54) measured by UserData.getPopulation. The constructor
 * calls buildKeys and then fills a TreeMap of tiers. computeLevel turns the current value into the
 * highest tier met, and getProgress reports the raw value. Both methods yield 0 while
 * BigBusinessActivity reports a friend session.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Both the level and the progress read UserData.getPopulation. Tier keys 1 to 5 are returned as
 * levels.
 */
public final class CashGoal extends AchievementBase {
	public CashGoal() {
		achievementId = 54;
		levelDescribed = 0;
		buildKeys();

		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 10000, 1000, 0, 20, 1,
				0));
		this.tiers.put(2,
				new AchievementTier(this, 2, 50000, 3000, 0, 40, 3, 0));
		this.tiers.put(3,
				new AchievementTier(this, 3, 120000, 5000, 0, 60, 5, 0));
		this.tiers
				.put(4, new AchievementTier(this, 4, 250000, 0, 3, 80, 9, 0));
		this.tiers
				.put(5, new AchievementTier(this, 5, 500000, 0, 5, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {
		int maxLevel = 0;

		if (!BigBusinessActivity.getInstance()
				.hasFriendSession()) {
			Integer userCash = UserData.getInstance().getPopulation();

			if (userCash == null)
				userCash = 0;

			for (Map.Entry<Integer, AchievementTier> entry : this.tiers.entrySet()) {
				// The check is inclusive, so a value equal to a tier's requirement meets that
				// tier.
				if (userCash >= entry.getValue().requiredValue) {
					maxLevel = entry.getKey();
				}
			}
		} else {
			return maxLevel;
		}

		// A result of 0 means nothing new. For example, if tiers 1 and 2 are met and
		// getCurrentLevel is 1, cachedLevel becomes 2 and 2 is returned. At current level 2 the
		// same value returns 0.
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

		return Integer.valueOf(UserData.getInstance().getPopulation());
	}
}
