/*
 * Defines a five-tier achievement (id 6) that needs two currencies from UserData: getMoney1
 * against each tier's requiredValue and getMoney2 against its secondaryRequired. computeLevel
 * returns a newly reached tier key, caching it in cachedLevel, or 0 if nothing is new. getProgress
 * returns a float fraction toward the next tier instead of a raw count. Both methods yield 0
 * during a friend session.
 */
package com.calmevan.network.levels;

import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class CoinGoal extends AchievementBase {

	public CoinGoal() {
		achievementId = 6;
		levelDescribed = 0;
		buildKeys();

		this.tiers = new TreeMap<Integer, AchievementTier>();
		this.tiers.put(1, new AchievementTier(this, 1, 100000, 40, 3000, 0, 40,
				2, (byte) 0));
		this.tiers.put(2, new AchievementTier(this, 2, 300000, 60, 5000, 0, 80,
				6, (byte) 0));
		this.tiers.put(3, new AchievementTier(this, 3, 500000, 80, 10000, 0,
				120, 10, (byte) 0));
		this.tiers.put(4, new AchievementTier(this, 4, 800000, 100, 15000, 0,
				160, 18, (byte) 0));
		this.tiers.put(5, new AchievementTier(this, 5, 1000000, 150, 30000, 0,
				300, 30, (byte) 0));
	}

	@Override
	protected final int computeLevel() {
		int maxLevel = 0;

		if (!BigBusinessActivity.getInstance()
				.hasFriendSession()) {
			Integer userCoins = UserData.getInstance().getMoney1();
			Integer userGold = UserData.getInstance().getMoney2();

			// TreeMap iteration is ascending, so maxLevel ends at the highest key whose
			// requirements both hold.
			for (Map.Entry<Integer, AchievementTier> entry : this.tiers.entrySet()) {
				if (userCoins >= entry.getValue().requiredValue) {
					// a missing second currency does not block the tier
					if (userGold == null
							|| userGold >= entry.getValue().secondaryRequired) {
						maxLevel = entry.getKey();
					}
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
		
		Integer userCoins = UserData.getInstance().getMoney1();
		Integer userGold = UserData.getInstance().getMoney2();

		float coinsProgress = 0;

		// Progress targets the tier one above getCurrentLevel. At the top tier no such entry
		// exists, so 0 is returned.
		AchievementTier nextTier = this.tiers.get(this.getCurrentLevel() + 1);

		if (nextTier != null) {
			coinsProgress = Math.min((float) userCoins,
					(float) nextTier.requiredValue) / nextTier.requiredValue;
			if (nextTier.secondaryRequired != -1 && userGold != null) {
				// Averages the two parts. With requiredValue 100000, 40000 coins give 0.4; gold at
				// half of secondaryRequired gives 0.5; the result is 0.45. Math.min caps each part
				// at 1.
				coinsProgress = Math.min((float) userGold,
						(float) nextTier.secondaryRequired)
						/ nextTier.secondaryRequired * 0.5f
						+ coinsProgress * 0.5f;
			}
		}

		return coinsProgress;
	}
}
