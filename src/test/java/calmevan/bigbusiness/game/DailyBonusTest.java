package calmevan.bigbusiness.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * The start of a day: the game pays the daily bonus, and the stats server's bonus kept for the
 * player (a friend entered the player's code) is paid at the start, each with its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class DailyBonusTest {
	/** What another device asks the stand-in server. */
	private static JSONObject get(String path) throws Exception {
		final InputStream in = new URL(NetworkConfig.serverBase + path).openStream();
		final String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return new JSONObject(answer);
	}

	@Test
	public void theStartOfADayPaysTheDailyBonusAndTheServersBonusOnce() throws Exception {
		StandInServer.start();
		final JSONObject me = get("/stats/register2.php?user=0123456789abcdef");
		final JSONObject friend = get("/stats/register2.php?user=fedcba9876543210");
		get("/stats/referral.php?id=" + friend.getInt("id") + "&fcode=" + me.getString("code"));

		final ActivityController<BigBusinessActivity> controller = GameHost.create();
		// A player past the tutorial whose last daily bonus is a day old.
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();
		GameTimer.advanceTime(86400);
		final int money1 = UserData.getInstance().getMoney1();
		final int money2 = UserData.getInstance().getMoney2();
		final int level = UserData.getInstance().getLevel();
		final int loaded = CityPages.count();
		final BigBusinessActivity activity = controller.visible().get();
		GameHost.run(120, () -> activity.resourceLoader == null && UserData.getInstance().getMoney2() != money2);
		GameHost.run(3, null);

		assertNull(activity.resourceLoader);
		assertEquals(money1 + level * 500, UserData.getInstance().getMoney1());
		assertEquals(money2 + StandInServer.referralMoney2, UserData.getInstance().getMoney2());
		final String pages = CityPages.since(loaded, "update(").toString();
		assertTrue(pages, pages.contains(JSONObject.quote(LocaleManager.localize("dailyBonus").replace("@?", level * 500 + "<img src='images/icons/money1.png' />"))));
		// The server's bonus, asked for once the preloader has gone, shows its message.
		assertTrue(pages, pages.contains(JSONObject.quote(LocaleManager.localize("gotMoney").replace("@?", StandInServer.referralMoney2 + "<img src='images/icons/money2.png'/>"))));

		// The same day again: no second bonus.
		assertTrue(GameLogic.claimDailyBonus().hasStatus("day time error"));
		assertEquals(money1 + level * 500, UserData.getInstance().getMoney1());
	}
}
