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
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.Shop.HouseInfoWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.territory.Territory;
import calmevan.bigbusiness.gamelogic.e.territory.TerritoryManager;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * Job 10: the player taps a locked block of land and buys it in the confirmation window, or buys
 * the next territory from its card in the shop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class TerritoryPurchaseTest {

	private static void tapCustomWindow(int button) throws InterruptedException {
		assertTrue(JSInterfaceMap.getInstance().getMap().keySet().toString(), JSInterfaceMap.getInstance().getMap().keySet().toString().contains("CustomWindow"));
		JSInterfaceMap.getInstance().call("{\"interface\":\"CustomWindow\",\"action\":\"tap\",\"params\":[\"" + button + "\"]}");
		GameHost.run(1, null);
	}

	@Test
	public void aTappedLockedBlockIsBoughtForItsPriceAndTheNextTerritoryFromItsCard() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final TileMap map = (TileMap) activity.getLevel().getTileMap();
		final int free = map.countFreeTiles();
		final int price1 = UserMap.getRegionPriceGold();
		final int price2 = UserMap.getRegionPriceMoney();
		assertTrue(map.tileAt(new Point2D(36, 20)).getState().isLocked());

		// Without the second currency the block stays locked and nothing is paid.
		final int money2 = user.getMoney2();
		user.spendMoney2(-money2);
		user.save();
		assertTrue(user.getMoney2() < price2);
		int money1 = user.getMoney1();
		GameHost.tap(map, 37, 22);
		tapCustomWindow(1);
		assertTrue(map.tileAt(new Point2D(36, 20)).getState().isLocked());
		assertEquals(free, map.countFreeTiles());
		assertEquals(money1, user.getMoney1());
		user.spendMoney2(money2);
		user.save();

		// Paid in the first currency, the whole 4x4 block the tap fell in opens.
		GameHost.tap(map, 37, 22);
		tapCustomWindow(0);
		assertEquals(money1 - price1, user.getMoney1());
		assertEquals(money2, user.getMoney2());
		assertFalse(map.tileAt(new Point2D(36, 20)).getState().isLocked());
		assertFalse(map.tileAt(new Point2D(39, 23)).getState().isLocked());
		assertEquals(free + 1, map.countFreeTiles());

		// The shop's territory card sells territories in their order only.
		final int region = user.getRegion().getId();
		final Territory next = TerritoryManager.getInstance().getTerritory(region + 1);
		final Territory later = TerritoryManager.getInstance().getTerritory(region + 2);
		money1 = user.getMoney1();
		HouseInfoWindow.create(later, null);
		GameHost.run(1, null);
		JSInterfaceMap.getInstance().call("{\"interface\":\"HouseInfoWindow\",\"action\":\"buy1\",\"params\":[]}");
		assertEquals(region, user.getRegion().getId());
		assertEquals(money1, user.getMoney1());
		HouseInfoWindow.create(next, null);
		GameHost.run(1, null);
		JSInterfaceMap.getInstance().call("{\"interface\":\"HouseInfoWindow\",\"action\":\"buy1\",\"params\":[]}");
		assertEquals(region + 1, user.getRegion().getId());
		assertEquals(money1 - next.getMoney1(), user.getMoney1());
	}
}
