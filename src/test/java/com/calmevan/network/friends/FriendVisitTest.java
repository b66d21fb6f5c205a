package com.calmevan.network.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.standin.StandInServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendBox;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendHud;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendRespectBar;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendsControl;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendElem;
import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

/**
 * Job 18: from a player's row in the friends window, the visit downloads that player's uploaded
 * city and opens it, where a like is counted; the player's own box in the friend HUD brings the home city back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class FriendVisitTest {
	private static int buildings() {
		final UserMap map = UserMap.getInstance();
		return map == null || map.getObjects() == null ? -1 : map.getObjects().size();
	}

	@Test
	public void aPlayersRowVisitsTheirUploadedCityAndTheOwnBoxReturnsHome() throws Exception {
		// Another device has registered Carol before the game starts, so she is among the random players.
		StandInServer.start();
		final int carol = new JSONObject(FriendsJobsTest.get("/stats/register2.php?user=friend-device")).getInt("id");
		FriendsJobsTest.get("/mobile/friend.php?action=reg&login=carol&username=Carol&cityname=Carolton&avatar=2&user_id=" + carol);
		final BigBusinessActivity activity = FriendsJobsTest.startRegistered();
		GameHost.run(120, () -> GameHost.started(activity) && FriendsManager.getAchievementFriends().size() > 0);

		// Carol's device uploads a copy of the player's city; then the player's city grows by a house.
		final int home = buildings();
		FriendsJobsTest.send("/mobile/save.php?action=save&user=" + GameSettings.getNetworkId() + "&user_id=" + carol, SaveManager.zip(SaveManager.readDatabaseBytes()).toByteArray());
		GameLogic.placeObject(ElementTable.getInstance().getElement(422), 30, 30, false, MoneyType.MONEY1);
		assertEquals(home + 1, buildings());
		// four cities seen before, so this visit pays the first tier of the visits achievement
		AchievementManager.addProgress(31, 4);

		// The player, registered as the registration window stores it, opens the friends window's
		// random players tab and visits Carol's row.
		FriendsManager.saveUserInfo("me", "Me", "Meville", 3);
		FriendsManager.markRegistered();
		StandardHud.getInstance().getFriendsButton().performClick();
		GameHost.run(1, null);
		final FriendsWindow window = FriendsWindow.getInstance();
		final ViewGroup content = window.getContent();
		content.getChildAt(content.getChildCount() - 1).findViewById(5).performClick();
		GameHost.run(1, null);
		FriendElem row = null;
		for (FriendElem elem : GameHost.views(window.getWindow().getDecorView(), FriendElem.class))
			if (GameHost.texts(elem).toString().contains("Carolton"))
				row = elem;
		row.findViewById(30).performClick();

		// Carol's city is downloaded and opened; the visit is counted.
		GameHost.run(30, () -> activity.getFriendSession() != null && buildings() == home);
		assertEquals(carol, activity.getFriendSession().getFriend().userId);
		assertEquals(home, buildings());
		assertTrue(StandInServer.getRequests().toString().contains("/user/land/"));
		assertEquals(1, AchievementManager.getAllAchievements().get(40).getCurrentLevel());

		GameHost.run(5, null);
		// The friend HUD shows; the like bar, tapped, counts a like for Carol on the server.
		final FriendRespectBar like = GameHost.views(activity.getWindow().getDecorView(), FriendRespectBar.class).get(0);
		like.performClick();
		GameHost.run(10, () -> FriendHud.getInstance().getCurrentFriend().hasRecentLike());
		assertTrue(FriendsJobsTest.get("/mobile/friend.php?action=logininfo&login=carol&user_id=" + carol).contains("\"like\":1,"));

		// The friend HUD's list button shows the friends; the player's own box brings the home
		// city back, with its house.
		GameHost.views(activity.getWindow().getDecorView(), FriendsControl.class).get(0).getChildAt(1).performClick();
		GameHost.run(1, null);
		View own = null;
		final List<FriendBox> boxes = GameHost.views(activity.getWindow().getDecorView(), FriendBox.class);
		for (FriendBox box : boxes)
			if (GameHost.texts(box).toString().contains("Meville"))
				own = box;
		own.performClick();
		GameHost.run(30, () -> activity.getFriendSession() == null && buildings() == home + 1);
		assertEquals(home + 1, buildings());
	}
}
