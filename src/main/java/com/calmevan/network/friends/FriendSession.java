/*
 * Holds one visit to another player's city: it decides whether the visited profile counts as a
 * friend, swaps the local city data for that player's, marks random sales and reports counts to
 * the friend HUD. Both callers in this package install the city in GameDatabase before calling
 * enterFriendGame, which ends by posting DelayedShowTask. updateFriendData later writes the day's
 * action count and the like time to the friends table, only when the profile counts as a friend.
 */
package com.calmevan.network.friends;

import android.util.Log;

import com.calmevan.network.balloons.BalloonSprite;
import com.calmevan.network.sales.Sales;

import java.util.ArrayList;
import java.util.Map;

import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.lands.LandRegistry;

public final class FriendSession {
	// ============================================================================================
	// Vars
	// ============================================================================================
	UserProfile friend;

	private int salesCount = 0;
	/**
	 * dailyCount and lastUpdate start at zero and now, then are replaced from the friends table in
	 * enterFriendGame; dailyCount limits how many sales the city gets.
	 */
	private int dailyCount = 0;
	private long lastUpdate = GameTimer.getElapsedTime();

	private boolean isFriend = false;

	// ============================================================================================
	// Constructors
	// ============================================================================================
	public FriendSession(final UserProfile pFriend) {
		friend = pFriend;
		// A profile counts as a friend if its id is in the requests-and-blocked list or the
		// friends window has it added.
		for (int i = 0; i < FriendsManager.getRequestsAndBlocked().size(); i++) {
			if (friend.userId == FriendsManager.getRequestsAndBlocked().get(i).userId) {
				isFriend = true;
			}
		}

		if (FriendsWindowData.isAdded(pFriend)) {
			isFriend = true;
		}
	}

	public UserProfile getFriend() {
		return friend;
	}

	// ============================================================================================
	// Actions
	// ============================================================================================
	public void updateFriendData(boolean isLike) {
		if (isFriend) {
			// A non-like action uses up one of the day's actions and keeps the stored like time; a
			// like stamps the like time with now and leaves the count alone.
			if (!isLike) {
				dailyCount++;
				DB.getInstance()
						.getAchieveAndFriendsTable()
						.updateFriendData(friend.userId, dailyCount,
								lastUpdate, friend.wasLikedTime);
			} else {
				friend.wasLikedTime = GameTimer.getElapsedTime();
				DB.getInstance()
						.getAchieveAndFriendsTable()
						.updateFriendData(friend.userId, dailyCount,
								lastUpdate, GameTimer.getElapsedTime());
			}
		}
	}

	// ============================================================================================
	// Teleport
	// ============================================================================================
	public void enterFriendGame() {
		// The player's own profile is captured first, because level and exp come from the UserData
		// that is released below.
		FriendsManager.getSelfData().login = FriendsManager.getLogin();
		FriendsManager.getSelfData().avatar = FriendsManager.getAvatar();
		FriendsManager.getSelfData().cityName = FriendsManager.getTownName();
		FriendsManager.getSelfData().userName = FriendsManager.getUsername();
		FriendsManager.getSelfData().level = UserData.getInstance().getLevel();
		FriendsManager.getSelfData().exp = UserData.getInstance().getExp();
		FriendsManager.getSelfData().likeCount = FriendsManager.getLikes();

		try {
			BigBusinessActivity.getInstance()
					.setFriendSession(this);

			// The current map, user data and buffers are dropped before land 1 is loaded with the
			// visited city; the HUD is hidden on the UI thread in between.
			UserMap.releaseInstanceWithHandler();

			UserData.release();
			BigBusinessActivity.getInstance().getEngine().getBufferObjectManager()
					.clear();
			BigBusinessActivity.getInstance().runOnUiThread(new HideHudTask(this));

			UserData.loadInstance(LandRegistry.getInstance().getLand(1));
			UserMap.createFromServer(LandRegistry.getInstance().getLand(1));

			if (isFriend) {
				final Map<String, Object> friendsData = DB.getInstance()
						.getAchieveAndFriendsTable()
						.getFriendData(friend.userId);
				if (friendsData != null) {
					Log.e("DD", friendsData.toString());
					if (friendsData.get("last_update") != null) {
						lastUpdate = (Long) friendsData.get("last_update");
					}
					if (friendsData.get("cnt") != null) {
						dailyCount = (Integer) friendsData.get("cnt");
					}

					// dateDiff is divided by 3600 and compared with 24: a dateDiff of 90000 gives
					// 25 and resets the counter, 89999 gives 24 and keeps it.
					final long dateDiff = GameTimer.getElapsedTime()
							- lastUpdate;
					final long diffSeconds = dateDiff / 60 / 60;
					if (diffSeconds > 24) {
						dailyCount = 0;
						lastUpdate = GameTimer.getElapsedTime();
					}
				}
			}

			// set sales
			if (isFriend) {
				ArrayList<PlacedBuilding> buildingList = new ArrayList<PlacedBuilding>(
						UserMap.getInstance().getObjects().values());

				// The bound passed is 11 - dailyCount: dailyCount 3 gives a bound of 8, and 11 or
				// more skips sales. Indexes are drawn independently, so one building can be picked
				// twice.
				if (dailyCount < 11) {
					salesCount = Sales.getRandom().nextInt(11 - dailyCount);
					for (int i = 0; i < salesCount; i++) {
						final int buildingIndex = Sales.getRandom().nextInt(
								buildingList.size());
						PlacedBuilding building = buildingList.get(buildingIndex);
						building.setSelected(true);
					}
				}
			}

			BigBusinessActivity.getInstance().createScene();

			// Спавним баллон
			if (isFriend && friend.canBeLiked()) {
				BalloonSprite.spawn();
			}
			// Считаем магазины и производства города друга
			int productCount = 0;
			int shopsCount = 0;
			// A building flagged as entertainment counts only as a shop, even if it is also
			// production.
			for (Map.Entry<Integer, PlacedBuilding> entrySet : UserMap
					.getInstance().getObjects().entrySet()) {
				if (entrySet.getValue().getElement().getConfig().isEntertainment()) {
					shopsCount++;
				}
				if ((entrySet.getValue().getElement().getConfig().isProduction())
						&& !entrySet.getValue().getElement().getConfig().isEntertainment()) {
					productCount++;
				}
			}

			BigBusinessActivity.getInstance().runOnUiThread(
					new UpdateFriendHudTask(FriendSession.this, productCount, shopsCount));
			UserMap.getInstance().getRescueController().scheduleRescue();
		} catch (final Exception e) {
			Log.e("DD", "exception", e);
		}

		// Posted outside the try, so the delayed HUD show is scheduled even when entering the city
		// threw.
		BigBusinessActivity.getInstance().runOnUiThread(new DelayedShowTask(FriendSession.this));
	}

	public void finishLoading() {
		BigBusinessActivity.getInstance().runOnUiThread(new SyncStartTask(FriendSession.this));

	}
}
