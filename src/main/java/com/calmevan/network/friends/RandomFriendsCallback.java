/*
 * Parses a random-players reply into FriendsManager, caches the list and fetch time for
 * FriendsApi.loadRandomFriends, then tells the wrapped callback. A null reply or a parse error
 * skips the delegate; a failure forwards a null message.
 */
package com.calmevan.network.friends;

import android.util.Log;

import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.db.DB;

import org.json.JSONArray;

final class RandomFriendsCallback implements ResponseCallback {
	private final ResponseCallback delegate;

	RandomFriendsCallback(final ResponseCallback pDelegate) {
		delegate = pDelegate;
	}

	public void onResponse(final Object pData) {
		if (pData != null) {
			try {
				FriendsManager.parseAchievementFriends(new JSONArray((String) pData));
				// Cache write errors are swallowed so the delegate is still told; it gets null
				// because the list is already in FriendsManager.
				try {
					DB.getInstance()
							.getAchieveAndFriendsTable()
							.updateOtherData("cr",
									FriendsManager.getAchievementFriends());
					DB.getInstance()
							.getAchieveAndFriendsTable()
							.updateOtherData("next_rut",
									String.valueOf(GameTimer.getElapsedTime()));
					FriendsApi.nextUpdate = GameTimer.getElapsedTime();
				} catch (final Exception e) {
				}
				if (delegate != null) {
					delegate.onResponse(null);
				}
			} catch (final Exception e) {
				Log.d("DD", "Error", e);
			}
		}
	}

	public void onFailed(String errorMessage) {
		if (delegate != null) {
			delegate.onFailed(null);
		}
	}
}
