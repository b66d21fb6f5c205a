/*
 * Starts a game past its tutorial with no second money and taps a tile on the city map. It then
 * follows the CustomWindow pages the game pushes: the purchase confirmation, the not-enough-money
 * popup and finally the bank. tap reads the page's latest update twice: first to check that the
 * button exists, then to return what the tap produced.
 */
package calmevan.bigbusiness.UI.HUD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.calmevan.network.bank.BankData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.TileMap;
import calmevan.isoandengine.utils.iso.Point2D;

/**
 * StatusChecker on the started game: a purchase refused for want of money opens the popup for its
 * status, and the popup's button opens the bank for that money.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class StatusCheckerTest {
	/** Taps a button that the confirmation window's page was given. */
	private static JSONObject tap(int button) throws Exception {
		// lastUpdate gives the JSON last sent to CustomWindow.html, so the button index must be
		// below the length of its buttons array.
		final JSONObject shown = CityPages.lastUpdate("CustomWindow.html");
		assertTrue(shown.toString(), shown.getJSONArray("buttons").length() > button);
		GameHost.page("CustomWindow", "tap", String.valueOf(button));
		return CityPages.lastUpdate("CustomWindow.html");
	}

	@Test
	public void aRegionBoughtWithoutTheBuxShowsTheNotEnoughMoneyPopupWhoseButtonOpensTheBankForThem() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final TileMap map = (TileMap) activity.getLevel().getTileMap();
		final UserData user = UserData.getInstance();
		// With the second money set to zero, the purchase is refused.
		user.setMoney2Safe(0);
		final int money1 = user.getMoney1();

		// After this tap, tile 36,20 is checked to still be locked once the purchase has been
		// refused.
		GameHost.tap(map, 37, 22);
		GameHost.run(1, null);
		// Page count before the tap, so since() searches only the pages produced by the refusal.
		final int count = CityPages.count();
		// Button 1 of the confirmation starts the purchase that is refused.
		final JSONObject popup = tap(1);
		assertTrue(CityPages.since(count, "#title").toString().contains(LocaleManager.localize("notEnoughMoneyHeader")));
		assertEquals(LocaleManager.localize("notEnoughMoney"), popup.getString("caption"));
		assertEquals(1, popup.getJSONArray("buttons").length());
		assertTrue(popup.toString(), popup.getJSONArray("buttons").getJSONObject(0).toString().contains(LocaleManager.localize("toTheBank")));
		assertTrue(map.tileAt(new Point2D(36, 20)).getState().isLocked());
		// The refusal takes no first money either.
		assertEquals(money1, user.getMoney1());

		// The popup's only button opens the bank, whose window must list every second-money pack
		// amount.
		tap(0);
		assertTrue(TransactionWindow.getInstance().isShowing());
		final List<String> texts = GameHost.texts(TransactionWindow.getInstance().getWindow().getDecorView());
		for (int i = 0; i < BankData.MONEY_2.getCount(); i++)
			assertTrue(texts.toString(), texts.contains(String.valueOf(BankData.MONEY_2.getAmount(i))));
	}
}
