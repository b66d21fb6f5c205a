package com.calmevan.network.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.UI.HUD.Buttons.SwitchButton;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.friends.Other.AddFriendInfo;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.EditButton;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindow;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.InputFriendInfo;
import calmevan.bigbusiness.UI.standart.friends.registration.RegistrationWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Job 17 from the HUD's friends button, against the stand-in server: registration, the search
 * for a login and an invite; the other players are other devices, played here by plain requests
 * to the same server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class FriendsJobsTest {
	/** What another device sends to the stand-in server. */
	static byte[] send(String path, byte[] body) throws Exception {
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

	static String get(String path) throws Exception {
		return new String(send(path, null), "UTF-8");
	}

	/** Starts the game and waits until the stats server has registered it. */
	static BigBusinessActivity startRegistered() throws Exception {
		BigBusinessActivity activity = GameHost.start();
		// The registration is among the requests that the preloader's end sends.
		GameHost.run(120, () -> GameHost.started(activity));
		return activity;
	}

	/** The game keeps its state in static singletons, so one started game plays the job's steps in turn. */
	@Test
	public void friendsJobsOnOneStartedGame() throws Exception {
		startRegistered();
		registrationGivesThePlayerAnIdAndAUniqueCode();
		theFriendsListComesWithThePlayersIdAndTheButtonOpensRegistration();
		theRegistrationWindowRegistersTheLoginNicknameAndTown();
		anUnknownLoginIsNotFound();
		anInvitedPlayerWhoAcceptsAppearsInTheFriendsList();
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
	}

	/** Taps the button that holds the shown text of the localized key. */
	private static void tap(View root, String key) {
		((View) GameHost.views(root, TextView.class).stream().filter(text -> text.getText().toString().equals(LocaleManager.localize(key))).findFirst().get().getParent()).performClick();
	}

	/** The wizard's pages take the login, nickname and town, and the avatar page registers them. */
	private static void theRegistrationWindowRegistersTheLoginNicknameAndTown() throws Exception {
		final RegistrationWindow window = RegistrationWindow.getInstance();
		final View root = window.getWindow().getDecorView();
		final String login = "hero" + UserData.getInstance().getGameUserId();
		final ViewAnimator pages = GameHost.views(root, ViewAnimator.class).get(0);
		for (String typed : new String[] { login, "Hero", "Heroville", null }) {
			final int page = pages.getDisplayedChild();
			if (typed != null)
				GameHost.views(pages.getCurrentView(), EditText.class).get(0).setText(typed);
			tap(root, "Next");
			GameHost.run(10, () -> pages.getDisplayedChild() > page);
			// the page slides out before the next button works again
			GameHost.pass(root, 600);
		}
		assertTrue(FriendsManager.isRegistered());
		assertTrue(get("/mobile/friend.php?action=logininfo&login=" + login + "&user_id=" + UserData.getInstance().getGameUserId()).contains("\"cityname\":\"Heroville\""));
		tap(root, "resobjReady");
		GameHost.run(1, null);
		assertTrue(FriendsWindow.getInstance().isShowing());
		FriendsWindow.getInstance().dismiss();
	}

	/** Friends button, "add friend" tab: the login typed in its search box is looked up. */
	private static InputFriendInfo search(String login) throws Exception {
		StandardHud.getInstance().getFriendsButton().performClick();
		GameHost.run(1, null);
		FriendsWindow window = FriendsWindow.getInstance();
		assertTrue(window.isShowing());
		// the tab strip is drawn over the list, as the window's last child; tab i has the id i + 3
		ViewGroup content = window.getContent();
		content.getChildAt(content.getChildCount() - 1).findViewById(4).performClick();
		GameHost.run(1, null);
		InputFriendInfo search = GameHost.views(window.getWindow().getDecorView(), InputFriendInfo.class).get(0);
		GameHost.views(search, EditText.class).get(0).setText(login);
		GameHost.views(search, EditButton.class).get(0).performClick();
		return search;
	}

	/** A login that nobody has is reported as not found. */
	private static void anUnknownLoginIsNotFound() throws Exception {
		final InputFriendInfo search = search("nobody");
		GameHost.run(10, () -> GameHost.texts(search).contains(LocaleManager.localize("friendNotFound")));
		assertTrue(GameHost.texts(search).contains(LocaleManager.localize("friendNotFound")));
		FriendsWindow.getInstance().dismiss();
	}

	private static void registrationGivesThePlayerAnIdAndAUniqueCode() throws Exception {
		JSONObject registered = new JSONObject(get("/stats/register2.php?user=" + GameSettings.getNetworkId()));
		assertEquals(registered.getString("code"), UserData.getInstance().getUniqueCode());
		assertEquals(registered.getInt("id"), UserData.getInstance().getGameUserId());
	}

	/** A found player is invited from the row that the search shows; once accepted, the next load of the list has them. */
	private static void anInvitedPlayerWhoAcceptsAppearsInTheFriendsList() throws Exception {
		int bob = new JSONObject(get("/stats/register2.php?user=bob-device")).getInt("id");
		get("/mobile/friend.php?action=reg&login=bob&username=Bob&cityname=Bobton&avatar=1&user_id=" + bob);
		search("bob");
		GameHost.run(10, () -> ShadowDialog.getLatestDialog() instanceof AddFriendInfo);
		final View found = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(found, "addToFriends");
		GameHost.run(10, () -> StandInServer.getRequests().stream().anyMatch(r -> r.contains("action=invite") && r.contains("login=bob")));
		assertEquals("1", get("/mobile/friend.php?action=allow&friend_id=" + UserData.getInstance().getGameUserId() + "&user_id=" + bob));

		// as the next start loads it
		FriendsApi.loadFriendList();
		GameHost.run(10, () -> !FriendsManager.getRequestsAndBlocked().isEmpty());
		UserProfile friend = FriendsManager.getRequestsAndBlocked().get(0);
		assertEquals(bob, friend.userId);
		assertEquals("Bobton", friend.cityName);
		assertEquals(11, friend.status);
	}
}
