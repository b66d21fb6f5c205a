package calmevan.bigbusiness.buildingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.objects.ItemDrop;

/**
 * Job 3: a tap on a building whose contract is done collects it. A house's rent is paid at once,
 * and its drops land and go; a factory's goods are brought back to the land by truck for the
 * move's price; the truck and the price must be at hand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CollectTest {

	private static void tap(PlacedBuilding building) throws InterruptedException {
		building.getView().refresh();
		GameHost.run(1, null);
	}

	@Test
	public void aTapCollectsTheRentOfAHouseAndBringsBackTheGoodsOfAFactory() throws Exception {
		GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();

		final PlacedBuilding cottage = UserMap.getInstance().getObjectsOfType(19).get(0);
		final Contract rent = ContractManager.getInstance().getContract(10);
		assertTrue(GameLogic.startLandContract(cottage, rent).hasStatus("success"));
		GameTimer.advanceTime(rent.manufactureTime + 1);
		assertSame(rent, cottage.getContractProduced());
		assertTrue(cottage.getView().isBlocked());
		int money = user.getMoney1();
		int exp = user.getExp();
		tap(cottage);
		assertNull(cottage.getActiveContract());
		assertEquals(money + rent.outputs.get(0).getCount(), user.getMoney1());
		assertEquals(exp + rent.outputs.get(0).getResource().getVehicle().getExpMove(), user.getExp());
		// Its drops fly out, land after their wait and leave the list of drops on the map.
		assertFalse(ItemDrop.CurrentDrops.isEmpty());
		GameHost.run(15, () -> ItemDrop.CurrentDrops.isEmpty());
		assertTrue(ItemDrop.CurrentDrops.isEmpty());

		// The start city's farm has its wheat ready.
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(12).get(0);
		final Contract wheat = ContractManager.getInstance().getContract(1);
		assertSame(wheat, farm.getContractProduced());
		final int land = UserMap.getInstance().getLand().getLandId();
		final int stored = MapResourceManager.getInstance().getAmount(2, land).getCount();
		final int move = wheat.outputs.get(0).getResource().getVehicle().getMainMove();
		// Without a truck the goods stay on the farm; the message leads to the garage, which sells
		// one.
		tap(farm);
		assertSame(wheat, farm.getContractProduced());
		GameHost.page("CustomWindow", "tap", "0");
		GameHost.page("CarsWindow", "buyCar", "0");
		GameHost.page("CustomWindow", "tap", "0");
		// Without the move's price the goods stay on the farm.
		money = user.getMoney1();
		user.spendMoney1(move - 1 - money);
		user.save();
		tap(farm);
		assertSame(wheat, farm.getContractProduced());
		assertEquals(stored, MapResourceManager.getInstance().getAmount(2, land).getCount());
		user.spendMoney1(money - user.getMoney1());
		user.save();

		tap(farm);
		assertNull(farm.getActiveContract());
		assertEquals(stored + wheat.outputs.get(0).getCount(), MapResourceManager.getInstance().getAmount(2, land).getCount());
		assertEquals(money - move, user.getMoney1());
	}
}
