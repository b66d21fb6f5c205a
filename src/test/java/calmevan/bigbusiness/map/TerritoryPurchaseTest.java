/*
 * Starts a game past the tutorial, taps a tile inside a locked block of land and confirms the
 * purchase on the custom window's page. It then checks that the region price came out of the first
 * currency alone and that the block no longer reads as locked. The free-tile count, both balances
 * and the price are all taken before the tap, so each later check compares against the state at
 * that moment.
 */
package calmevan.bigbusiness.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.isoandengine.utils.iso.Point2D;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * Job 10: the player taps a locked block of land and buys it in the confirmation window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class TerritoryPurchaseTest {
	@Test
	public void aTappedLockedBlockIsBoughtForItsPrice() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final TileMap map = (TileMap) activity.getLevel().getTileMap();
		final int free = map.countFreeTiles();
		final int money1 = user.getMoney1();
		final int money2 = user.getMoney2();
		// Read before the tap, so the expected balance uses the price in force when the block is
		// bought.
		final int price = UserMap.getRegionPriceGold();
		// Precondition: without a locked corner tile, the unlock checks below would pass without
		// any purchase.
		assertTrue(map.tileAt(new Point2D(36, 20)).getState().isLocked());

		// Paid in the first currency, the whole 4x4 block the tap fell in opens.
		GameHost.tap(map, 37, 22);
		// One second of game time lets the tap post its confirmation page before that page is
		// inspected.
		GameHost.run(1, null);
		assertEquals(2, CityPages.lastUpdate("CustomWindow.html").getJSONArray("buttons").length());
		// Button 0 of the two is the one that pays in the first currency, as the two balance
		// checks show.
		GameHost.page("CustomWindow", "tap", "0");
		assertEquals(money1 - price, user.getMoney1());
		assertEquals(money2, user.getMoney2());
		assertFalse(map.tileAt(new Point2D(36, 20)).getState().isLocked());
		// Opposite corners (36,20) and (39,23) both open, so the whole block was bought and not
		// just the tapped tile (37,22).
		assertFalse(map.tileAt(new Point2D(39, 23)).getState().isLocked());
		assertEquals(free + 1, map.countFreeTiles());
	}
}
