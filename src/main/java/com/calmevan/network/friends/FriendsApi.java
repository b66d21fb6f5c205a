/*
 * Static entry points for the friends service and the friend-visit flow. Each request method fills
 * a SignedParams map with an action name and its arguments and hands it to
 * SaveManager.fetchFriendsList with a callback. Small values such as the name and town counters,
 * the random-players cache and a tutorial flag live in the friends table's other-data store.
 * showFriend starts a visit that runs through ShowFriendTask and ResolveFriendTask, then either a
 * download handled by AssetLoadCallback or loadBotAssets for the profile from createBotFriend.
 */
package com.calmevan.network.friends;

import android.app.Activity;
import android.util.Log;

import com.calmevan.network.database.GameDatabase;
import com.calmevan.network.levels.AchievementManager;

import java.io.InputStream;
import java.util.ArrayList;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Вся работа с друзьями осуществляется здесь.
 * */
public final class FriendsApi {
	public static void loadFriendList() {
		// The reply goes to FriendsListCallback, which parses it and opens the friends window.
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "flist");
		// сохраняем
		SaveManager.fetchFriendsList(pParams, new FriendsListCallback());
	}

	// Регистрируемся
	public static void registerAccount(String pLogin, String pUserName,
			String pCityName, String pAvatar, ResponseCallback pCallback) {
		// Unlike loadFriendList, the caller's callback handles the reply directly.
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("login", pLogin);
		pParams.put("username", pUserName);
		pParams.put("cityname", pCityName);
		pParams.put("avatar", pAvatar);
		pParams.put("action", "reg");

		SaveManager.fetchFriendsList(pParams, pCallback);
	}

	// имя
	public static void setNameRc(int pNameRc) {
		// The cache and the stored string change together, so getNameRc returns the new value
		// without reading the table.
		nameRc = pNameRc;
		DB.getInstance().getAchieveAndFriendsTable()
				.updateOtherData("name_rc", String.valueOf(nameRc));
	}

	public static void removeFriend(int friendId, final ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "delfriend");
		pParams.put("friend_id", String.valueOf(friendId));
		// сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	/**
	 * -1 means not read yet; getNameRc fills it on first call, using 0 when nothing is stored, and
	 * any value of 0 or more is not read again.
	 */
	private static int nameRc = -1;
	public static int getNameRc() {
		if (nameRc < 0) {
			Object pObject = DB.getInstance().getAchieveAndFriendsTable()
					.getOtherData("name_rc");
			nameRc = Integer
					.valueOf(pObject != null ? Integer.valueOf((String) pObject)
							: 0);
		}
		return nameRc;
	}

	// Город
	public static void setTownRc(int pNameRc) {
		townRc = pNameRc;
		DB.getInstance().getAchieveAndFriendsTable()
				.updateOtherData("town_rc", String.valueOf(townRc));
	}

	/**
	 * Cached the same way as nameRc, under the town_rc key.
	 */
	private static int townRc = -1;
	public static int getTownRc() {
		if (townRc < 0) {
			Object pObject = DB.getInstance().getAchieveAndFriendsTable()
					.getOtherData("town_rc");
			townRc = Integer
					.valueOf(pObject != null ? Integer.valueOf((String) pObject)
							: 0);
		}
		return townRc;
	}

	private static int replusCounter = -1;

	// Диалог
	public static void checkLogin(String pLoginName, ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("login", pLoginName);
		pParams.put("action", "check");
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	public static void updateProfile(String pLoginName, int avatar,
			String userName, String cityName, final ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "updateinfo");

		// Only set arguments are sent: null strings and avatar -1 are left out. A city name also
		// adds one to achievement 57 as soon as the request is queued, whatever the reply.
		if (pLoginName != null) {
			pParams.put("login", pLoginName);
		}
		if (userName != null) {
			pParams.put("username", userName);
		}
		if (cityName != null) {
			pParams.put("cityname", cityName);
			AchievementManager.addProgress(57, 1);
		}
		if (avatar != -1) {
			pParams.put("avatar", String.valueOf(avatar));
		}
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	/** Загружаем список случайных игроков */
	public static void loadRandomFriends(boolean pForced,
			final ResponseCallback pResponse) {
		// Unless forced, the cached list under cr is used while the elapsed time is below next_rut
		// plus 43200: with next_rut 1000, time 40000 uses the cache and 45000 fetches. A missing
		// cache or any read error falls through to the request.
		if (!pForced) {
			try {
				Object pUpdate = DB.getInstance().getAchieveAndFriendsTable()
						.getOtherData("next_rut");
				nextUpdate = pUpdate == null ? 0 : Integer.parseInt(pUpdate
						.toString());
				if (GameTimer.getElapsedTime() < nextUpdate + (60 * 60 * 12)) {
					final Object pData = DB.getInstance()
							.getAchieveAndFriendsTable().getOtherData("cr");
					if (pData != null) {
						FriendsManager
								.setAchievementFriends((ArrayList<UserProfile>) pData);
						// Загрузили
						return;
					}
				}
			} catch (final Exception e) {
			}
		}

		// Если нет
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "rand");
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, new RandomFriendsCallback(pResponse));
	}

	/**
	 * Time of the last random-player fetch, read from next_rut in loadRandomFriends and set by
	 * RandomFriendsCallback after a fetch.
	 */
	static int nextUpdate = 0;
	public static int getNextUpdate() {
		return nextUpdate;
	}

	/** Пригласить друга */
	public static void inviteFriend(String pName, ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "invite");
		pParams.put("login", pName);
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
		// The invite achievement moves on once per call, without waiting for the reply.
		AchievementManager.addProgress(28, 1);
	}

	/** Подтвердить заявку */
	public static void acceptFriend(int id, final ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "allow");
		pParams.put("friend_id", String.valueOf(id));
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	/** Отклонить заявку */
	public static void rejectRequest(int id, final ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "reject");
		pParams.put("friend_id", String.valueOf(id));
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	/** Отмена приглашения */
	public static void cancelInvite(int id, final ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "delinvite");
		pParams.put("friend_id", String.valueOf(id));
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	public static void sendPlayerStats(){
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "update");
		pParams.put("exp", String.valueOf(UserData.getInstance().getExp()));
		pParams.put("level", String.valueOf(UserData.getInstance().getLevel()));
		pParams.put("m1", String.valueOf(UserData.getInstance().getMoney1()));
		pParams.put("m2", String.valueOf(UserData.getInstance().getMoney2()));
		pParams.put("point", String.valueOf(UserData.getInstance().getAchievePoints()));
		// No callback is given, so the reply is not handled.
		SaveManager.fetchFriendsList(pParams, null);
	}

	/** Like */
	public static void likeFriend(int id, final ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "like");
		pParams.put("friend_id", String.valueOf(id));
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	// Просто инфа
	public static void requestInfo() {
		FriendsManager.getLogin().equals("");
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "info");
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, new FriendInfoCallback());
	}

	/** Загружаем инфу о пользователях приглашений */
	public static void fetchLoginInfo(String pLogin, ResponseCallback pResponse) {
		SignedParams<String, String> pParams = new SignedParams<String, String>();
		pParams.put("action", "logininfo");
		pParams.put("login", pLogin);
		// Сохраняем
		SaveManager.fetchFriendsList(pParams, pResponse);
	}

	// ============================================================================================
	// Local
	// ============================================================================================
	public static boolean isMarioFsSet() {
		// Stored as a Boolean, absent means false; FriendsListCallback checks it before playing
		// the friends tutorial.
		final Object pObject = DB.getInstance().getAchieveAndFriendsTable()
				.getOtherData("mario_fs");
		return pObject != null ? (Boolean) pObject : false;
	}

	public static void setMarioFsSet() {
		DB.getInstance().getAchieveAndFriendsTable()
				.updateOtherData("mario_fs", true);
	}

	// ============================================================================================
	// Network handlers
	// ============================================================================================

	/** Отображаем друга */
	private static UserProfile botFriend = null;
	/**
	 * Name of the bundled asset installed as the bot's city.
	 */
	private static String assetFileName = "b3ab1775483dfe8c";
	public static void showFriend(UserProfile pFriend) {
		final Activity pBbActivity = BigBusinessActivity.getInstance();
		// The visit starts on the UI thread, where ShowFriendTask shows the loading overlay with
		// ResolveFriendTask.
		pBbActivity.runOnUiThread(new ShowFriendTask(pFriend));
	}

	public static UserProfile createBotFriend() {
		FriendsApi.botFriend = new UserProfile();
		botFriend.exp = 10000;
		// userId -1 is what ResolveFriendTask checks to load the bundled city instead of
		// downloading one.
		botFriend.userId = -1;
		botFriend.level = 30;
		botFriend.likeCount = 10000;
		botFriend.userName = LocaleManager.localize("botName");
		botFriend.login = "dskjahdlkfhasldkfjhalkd";
		botFriend.cityName = LocaleManager.localize("botCityName");
		botFriend.avatar = 9;

		return botFriend;
	}

	public static void loadBotAssets() {
		// Загружаем бота
		try {
			final Activity pBbActivity = BigBusinessActivity.getInstance();
			final InputStream pStream = pBbActivity.getAssets().open(
					assetFileName);
			// The asset is read into one array sized by available() and installed under the
			// asset's own name.
			final byte[] pData = new byte[pStream.available()];
			try {
				pStream.read(pData);
			} finally {
				pStream.close();
			}

			GameDatabase.install(BigBusinessActivity.getInstance(), assetFileName, pData);
			(new FriendSession(botFriend)).enterFriendGame();
		} catch (final Exception e) {
			Log.d("DD", "error", e);
		}
	}

	// ============================================================================================
	// Getters
	// ============================================================================================
	public static UserProfile getBotFriend() {
		return FriendsApi.botFriend;
	}
}
