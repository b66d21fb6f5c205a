package calmevan.bigbusiness.UI.HUD.windows.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.TileMap;

/**
 * Job 7: the garage's actions open the garage window, which buys a truck (refused without the
 * money); the truck brings the farm's wheat to the warehouse, then carries the market's wheat
 * from the warehouse along the road, and no sale starts while no road reaches the market.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class GarageTest {

	/** Taps the building, as the player does, and returns the scripts sent to the pages. */
	private static String tap(PlacedBuilding building) throws InterruptedException {
		final int count = CityPages.count();
		GameHost.touch(() -> building.getView().refresh());
		GameHost.run(1, null);
		return CityPages.since(count, "update").toString();
	}

	/** Opens the garage from its actions window, whose main action leads there; it is never stored or deleted. */
	private static void openGarage() throws InterruptedException {
		final String actions = tap(UserMap.getInstance().getMainObject());
		assertTrue(actions, actions.contains("{\"id\":3,"));
		assertFalse(actions, actions.contains("{\"id\":5,") || actions.contains("{\"id\":8,"));
		GameHost.page("ActionsWindow", "perform", "3");
		assertTrue(GarageWindow.instance.isShowing());
	}

	@Test
	public void theGarageBuysATruckThatCarriesGoodsAlongTheRoad() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final TileMap map = (TileMap) activity.getLevel().getTileMap();
		final Car truck = CarManager.getInstance().getCarMap().get(1);
		final int trucks = user.getCars().countItems(truck);

		// Without the money the garage refuses the truck.
		openGarage();
		final int money1 = user.getMoney1();
		user.spendMoney1(truck.getMoney1() - 1 - money1);
		user.save();
		GameHost.page("CarsWindow", "buyCar", "0");
		GameHost.page("CustomWindow", "tap", "0");
		assertEquals(trucks, user.getCars().countItems(truck));
		assertEquals(truck.getMoney1() - 1, user.getMoney1());
		user.spendMoney1(money1 - user.getMoney1());
		user.save();

		// The first car, the truck, is bought for its price.
		openGarage();
		GameHost.page("CarsWindow", "buyCar", "0");
		GameHost.page("CustomWindow", "tap", "0");
		assertEquals(trucks + 1, user.getCars().countItems(truck));
		assertEquals(money1 - truck.getMoney1(), user.getMoney1());

		// The truck brings the farm's wheat to the warehouse and comes back.
		final int land = UserMap.getInstance().getLand().getLandId();
		final int stored = MapResourceManager.getInstance().getAmount(2, land).getCount();
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(19).get(0);
		final Contract grow = ContractManager.getInstance().getContract(10);
		assertTrue(GameLogic.startDelivery(farm, grow).hasStatus("success"));
		GameTimer.advanceTime(grow.manufactureTime + 1);
		tap(farm);
		final int wheat = MapResourceManager.getInstance().getAmount(2, land).getCount();
		assertEquals(stored + grow.outputs.get(0).getCount(), wheat);
		GameHost.run(60, () -> user.getCars().hasAvailable(truck));

		// No road reaches the market: its sale says so, and starts nothing and takes nothing.
		final PlacedBuilding market = UserMap.getInstance().getObjectsOfType(32).get(0);
		tap(market);
		GameHost.page("ActionsWindow", "perform", "2");
		int count = CityPages.count();
		GameHost.page("ContractsWindow", "availableBoxClick", "contract6");
		assertFalse(CityPages.since(count, LocaleManager.localize("cantDriveFromTo").replaceFirst("@[?]", UserMap.getInstance().getSecondObject().getElement().getName()).replace("@?", market.getElement().getName())).isEmpty());
		assertFalse(market.isProducing());
		assertEquals(wheat, MapResourceManager.getInstance().getAmount(2, land).getCount());
		GameHost.page("CustomWindow", "tap", "0");

		// A road joins the market to the city.
		StandardHud.getInstance().getRoads().performClick();
		StandardHud.getInstance().getRoads().getSubButtons().get(0).performClick();
		GameHost.tap(map, 26, 29);
		GameHost.tap(map, 26, 30);
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(1, null);

		// The idle market's sale, chosen in the contracts its actions lead to, sends the truck with
		// the wheat from the warehouse.
		final Contract sale = ContractManager.getInstance().getContract(6);
		final int money = user.getMoney1();
		tap(market);
		count = CityPages.count();
		GameHost.page("ActionsWindow", "perform", "2");
		assertTrue(CityPages.since(count, "update").toString().contains("\"contractId\":6"));
		GameHost.page("ContractsWindow", "availableBoxClick", "contract6");
		assertFalse(user.getCars().hasAvailable(truck));
		assertTrue(market.isProducing());
		assertSame(sale, market.getActiveContract());
		assertEquals(wheat - 5, MapResourceManager.getInstance().getAmount(2, land).getCount());
		assertEquals(money - sale.money1, user.getMoney1());
		// The truck drives there and back, and is free in the garage again.
		GameHost.run(60, () -> user.getCars().hasAvailable(truck));
		assertTrue(user.getCars().hasAvailable(truck));
	}
}
