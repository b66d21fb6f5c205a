package com.calmevan.network.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.Buttons.SwitchButton;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.EditButton;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.InputFriendInfo;
import calmevan.bigbusiness.UI.standart.friends.registration.RegistrationWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * The friends jobs through the game's own clients against the stand-in server; the second player
 * is another device, played here by plain requests to the same server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class FriendsJobsTest {
	/** What another device sends to the stand-in server. */
	private static byte[] send(String path, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConfig.serverBase + path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.getOutputStream().write(body);
			connection.getOutputStream().close();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0)
			out.write(buffer, 0, read);
		return out.toByteArray();
	}

	private static String get(String path) throws Exception {
		return new String(send(path, null), "UTF-8");
	}

	/** Starts the game and waits until the stats server has registered it. */
	private static BigBusinessActivity startRegistered() throws Exception {
		BigBusinessActivity activity = GameHost.start();
		GameHost.run(30, () -> activity.isLoadComplete() && UserData.getInstance().getUniqueCode() != null
				&& UserData.getInstance().getUniqueCode().length() > 0);
		// the id is set right after the code, by the same task
		GameHost.run(1, null);
		return activity;
	}

	private static Object answer(AtomicReference<Object> answer) throws InterruptedException {
		GameHost.run(10, () -> answer.get() != null);
		return answer.get();
	}

	private static ResponseCallback into(final AtomicReference<Object> answer) {
		return new ResponseCallback() {
			@Override
			public void onResponse(Object data) {
				answer.set(data);
			}

			@Override
			public void onFailed(String errorMessage) {
				answer.set(new Exception(errorMessage));
			}
		};
	}

	/** The game keeps its state in static singletons, so one started game plays the three jobs in turn. */
	@Test
	public void friendsJobsOnOneStartedGame() throws Exception {
		BigBusinessActivity activity = startRegistered();
		registrationGivesThePlayerAnIdAndAUniqueCode();
		theFriendsListComesWithThePlayersIdAndTheButtonOpensRegistration();
		anInvitedPlayerWhoAcceptsAppearsInTheFriendsList();
		anUnknownLoginIsNotFound();
		aFriendsUploadedCityIsDownloadedAndOpened(activity);
	}

	/** Once the player has an id, the friends list and random players come and the friends button opens registration. */
	private static void theFriendsListComesWithThePlayersIdAndTheButtonOpensRegistration() throws Exception {
		final SwitchButton button = StandardHud.getInstance().getFriendsButton();
		GameHost.run(10, () -> button.getCurrentImageState() != 0);
		assertEquals(1, button.getCurrentImageState());
		String id = "user_id=" + UserData.getInstance().getGameUserId() + "&";
		assertTrue(StandInServer.getRequests().stream().anyMatch(r -> r.contains("action=flist") && r.contains(id)));
		assertTrue(StandInServer.getRequests().stream().anyMatch(r -> r.contains("action=rand") && r.contains(id)));

		button.performClick();
		GameHost.run(1, null);
		assertTrue(RegistrationWindow.getInstance().isShowing());
		RegistrationWindow.getInstance().dismiss();
	}

	/** Friends button, "add friend" tab: a login that nobody has is reported as not found. */
	private static void anUnknownLoginIsNotFound() throws Exception {
		// as the registration window does on success
		FriendsManager.markRegistered();
		StandardHud.getInstance().getFriendsButton().performClick();
		GameHost.run(1, null);
		FriendsWindow window = FriendsWindow.getInstance();
		assertTrue(window.isShowing());
		// the tab strip is drawn over the list, as the window's last child; tab i has the id i + 3
		ViewGroup content = window.getContent();
		content.getChildAt(content.getChildCount() - 1).findViewById(4).performClick();
		GameHost.run(1, null);
		InputFriendInfo search = GameHost.views(window.getWindow().getDecorView(), InputFriendInfo.class).get(0);
		GameHost.views(search, EditText.class).get(0).setText("nobody");
		GameHost.views(search, EditButton.class).get(0).performClick();
		GameHost.run(10, () -> GameHost.texts(search).contains(LocaleManager.localize("friendNotFound")));
		assertTrue(GameHost.texts(search).contains(LocaleManager.localize("friendNotFound")));
		window.dismiss();
	}

	private static void registrationGivesThePlayerAnIdAndAUniqueCode() throws Exception {
		JSONObject registered = new JSONObject(get("/stats/register2.php?user=" + GameSettings.getNetworkId()));
		assertEquals(registered.getString("code"), UserData.getInstance().getUniqueCode());
		assertEquals(registered.getInt("id"), UserData.getInstance().getGameUserId());
	}

	private static void anInvitedPlayerWhoAcceptsAppearsInTheFriendsList() throws Exception {
		AtomicReference<Object> registered = new AtomicReference<Object>();
		FriendsApi.registerAccount("hero" + UserData.getInstance().getGameUserId(), "Hero", "Heroville", "3", into(registered));
		assertEquals("1", answer(registered));

		int bob = new JSONObject(get("/stats/register2.php?user=bob-device")).getInt("id");
		get("/mobile/friend.php?action=reg&login=bob&username=Bob&cityname=Bobton&avatar=1&user_id=" + bob);
		AtomicReference<Object> invited = new AtomicReference<Object>();
		FriendsApi.inviteFriend("bob", into(invited));
		assertEquals("1", answer(invited));
		assertEquals("1", get("/mobile/friend.php?action=allow&friend_id=" + UserData.getInstance().getGameUserId() + "&user_id=" + bob));

		FriendsApi.loadFriendList();
		GameHost.run(10, () -> !FriendsManager.getRequestsAndBlocked().isEmpty());
		UserProfile friend = FriendsManager.getRequestsAndBlocked().get(0);
		assertEquals(bob, friend.userId);
		assertEquals("Bobton", friend.cityName);
		assertEquals(11, friend.status);
	}

	private static void aFriendsUploadedCityIsDownloadedAndOpened(BigBusinessActivity activity) throws Exception {
		java.lang.reflect.Field preloader = BigBusinessActivity.class.getDeclaredField("resourceLoader");
		preloader.setAccessible(true);
		GameHost.run(120, () -> {
			try {
				return activity.isLoadComplete() && preloader.get(activity) == null && UserMap.getInstance().getObjects() != null;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		final int home = UserMap.getInstance().getObjects().size();

		// The friend's device uploads its city; the game uploads its own the same way
		int friendId = new JSONObject(get("/stats/register2.php?user=friend-device")).getInt("id");
		get("/mobile/friend.php?action=reg&login=carol&username=Carol&cityname=Carolton&avatar=2&user_id=" + friendId);
		send("/mobile/save.php?action=save&user=" + GameSettings.getNetworkId() + "&user_id=" + friendId, SaveManager.zip(SaveManager.readDatabaseBytes()).toByteArray());
		// then the player's city grows by a house, so it differs from the friend's
		GameLogic.startProduction(ElementTable.getInstance().getElement(422), 30, 30, false, MoneyType.MONEY1);
		assertEquals(home + 1, UserMap.getInstance().getObjects().size());
		// a city is uploaded from level 2 on
		UserData.getInstance().setExperienceForLevel(2);
		SaveManager.saveGame();
		GameHost.run(10, () -> StandInServer.getRequests().toString().contains("save.php?action=save&user_id=" + UserData.getInstance().getGameUserId()));
		// four cities seen before, so this visit pays the first tier of the visits achievement
		AchievementManager.addProgress(31, 4);

		UserProfile carol = new UserProfile(new JSONObject(get("/mobile/friend.php?action=logininfo&login=carol&user_id=" + friendId)));
		FriendsApi.showFriend(carol);
		// The friend's city is loaded in the background after the switch.
		GameHost.run(30, () -> {
			UserMap map = UserMap.getInstance();
			return activity.hasNetworkManager() && map != null && map.getObjects() != null && map.getObjects().size() == home;
		});
		assertNotNull(activity.bindGameService());
		assertEquals(friendId, activity.bindGameService().getFriend().userId);
		assertEquals(home, UserMap.getInstance().getObjects().size());
		assertTrue(StandInServer.getRequests().toString().contains("/user/land/"));
		assertEquals(1, AchievementManager.getAllAchievements().get(40).getCurrentLevel());
	}
}
