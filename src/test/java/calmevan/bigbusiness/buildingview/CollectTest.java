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

import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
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
 * Job 3: a tap on a building whose contract is done collects it. A cottage's residents move in at
 * once, and its drops land and go; a factory's goods are brought back to the land by truck for the
 * move's price; the truck and the price must be at hand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CollectTest {

	private static void tap(PlacedBuilding building) throws InterruptedException {
		GameHost.touch(() -> building.getView().refresh());
		GameHost.run(1, null);
	}

	@Test
	public void aTapMovesTheResidentsOfACottageInAndBringsBackTheGoodsOfAFactory() throws Exception {
		GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();

		// The start city's cottage has its residents ready; they move in and the next ones are on
		// their way.
		final PlacedBuilding cottage = UserMap.getInstance().getObjectsOfType(12).get(0);
		final Contract residents = ContractManager.getInstance().getContract(1);
		assertSame(residents, cottage.getContractProduced());
		assertTrue(cottage.getView().isBlocked());
		final int population = user.getPopulation();
		int exp = user.getExp();
		tap(cottage);
		assertTrue(cottage.isProducing());
		assertEquals(population + residents.outputs.get(0).getCount(), user.getPopulation());
		assertEquals(exp + 1, user.getExp());
		// Its drops fly out, land after their wait and leave the list of drops on the map.
		assertFalse(ItemDrop.CurrentDrops.isEmpty());
		GameHost.run(60, () -> ItemDrop.CurrentDrops.isEmpty());
		assertTrue(ItemDrop.CurrentDrops.isEmpty());

		// The farm's wheat grows.
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(19).get(0);
		final Contract wheat = ContractManager.getInstance().getContract(10);
		assertTrue(GameLogic.startDelivery(farm, wheat).hasStatus("success"));
		GameTimer.advanceTime(wheat.manufactureTime + 1);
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
		// The truck finishes the quest that the started wheat opened, whose reward is paid.
		GameHost.run(10, () -> CongratulationWindow.isShow);
		// Without the move's price the goods stay on the farm.
		final int money = user.getMoney1();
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
