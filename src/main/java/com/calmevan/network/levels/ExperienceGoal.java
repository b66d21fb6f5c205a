/*
 * Defines a five-tier achievement (id 58) driven by UserData.getExp. computeLevel reports the
 * highest tier newly met and stores it in cachedLevel, returning 0 when nothing is new or a friend
 * session is active. getProgress returns the raw experience, or 0 in a friend session.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Both the level and the progress read the player's experience.
 */
public final class ExperienceGoal extends AchievementBase {

	public ExperienceGoal() {
		achievementId = 58;
		levelDescribed = 1;
		buildKeys();

		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers
				.put(1, new AchievementTier(this, 1, 10000, 1000, 0, 20, 1, 0));
		this.tiers.put(2,
				new AchievementTier(this, 2, 50000, 5000, 0, 40, 3, 0));
		this.tiers.put(3,
				new AchievementTier(this, 3, 100000, 10000, 0, 60, 5, 0));
		this.tiers.put(4,
				new AchievementTier(this, 4, 150000, 0, 3, 80, 9, 0));
		this.tiers.put(5,
				new AchievementTier(this, 5, 250000, 0, 5, 150, 15, 0));
	}

	@Override
	protected final int computeLevel() {

		int maxLevel = 0;

		if (!BigBusinessActivity.getInstance()
				.hasFriendSession()) {
			// Keys are visited in ascending order, so the last tier met wins. experience is
			// re-read for every tier.
			for (Map.Entry<Integer, AchievementTier> entry : this.tiers.entrySet()) {
				if (UserData.getInstance().getExp() >= entry
						.getValue().requiredValue) {
					maxLevel = entry.getKey();
				}
			}
		} else {
			return maxLevel;
		}

		// A tier already held gives 0, not its key. With experience meeting tiers 1 to 3 and
		// getCurrentLevel at 3, the result is 0.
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

		return Integer.valueOf(UserData.getInstance().getExp());
	}
}
