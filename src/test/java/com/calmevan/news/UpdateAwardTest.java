package com.calmevan.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.calmevan.network.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Job 21: the start's update check keeps the new version's award in the settings; the next start's
 * settings load credits it 20 seconds later with its congratulation, and only once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class UpdateAwardTest {
	/** Reads the settings as a start loads them, then lets the award's 20 seconds pass. */
	private static void loadSettings() throws InterruptedException {
		DB.getInstance().getTableSettings().getSettings();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		GameHost.run(1, null);
	}

	@Test
	public void theUpdatesAwardIsCreditedAtTheNextStartOnce() throws Exception {
		StandInServer.start();
		StandInServer.setUpdate("{\"cver\":2,\"message\":\"@?\",\"award\":{\"money2\":7}}");
		CityPages.startCity();
		final UserData user = UserData.getInstance();
		final int money2 = user.getMoney2();
		// With a newer version out, each friends list that the start loads asks for the update
		// before friends can be visited; these notices are put away.
		assertFalse(CityPages.since(0, LocaleManager.localize("UpdateForFriendMessage")).isEmpty());
		for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs()))
			if (dialog instanceof BasicWindow)
				dialog.dismiss();
		final int count = CityPages.count();

		loadSettings();
		assertEquals(money2 + 7, user.getMoney2());
		final String pages = CityPages.since(count, "update(").toString();
		assertTrue(pages, pages.contains(JSONObject.quote(LocaleManager.localize("updateCongrat").replace("@?", "7<img src='images/icons/money2.png'/>"))));

		loadSettings();
		assertEquals(money2 + 7, user.getMoney2());
	}
}
