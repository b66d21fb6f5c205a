/*
 * Plays one started game through the actions window of a market, a villa, the warehouse, a farm
 * and a tree. open taps a building's view on the city scene and checks that the actions window
 * shows that same object. The later steps drive the HTML pages through GameHost.page and read what
 * the game sent through CityPages.since. The page count is taken first so that only new output is
 * searched. All steps share one UserData, whose second money is emptied and then given back.
 */
package calmevan.bigbusiness.UI.HUD.windows.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.map.BuildStatus;
import calmevan.bigbusiness.map.CityScene;

/**
 * Job 4: the player taps a building and uses the actions window: speed up with the second
 * currency (refused without it), upgrade, move and delete; a producing building tells what
 * it makes, and the warehouse offers no store or delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class BuildingActionsTest {

	/**
	 * Taps the building's view on the scene and waits a second; fails unless the actions window is
	 * up and bound to this building.
	 */
	private static void open(BigBusinessActivity activity, PlacedBuilding building) throws InterruptedException {
		GameHost.touch(() -> ((CityScene) activity.getLevel()).getBuilding(building).refresh());
		GameHost.run(1, null);
		assertTrue(ActionsWindow.instance.isShowing());
		assertSame(building, ActionsWindow.instance.object);
	}

	@Test
	public void theActionsWindowSpeedsUpUpgradesMovesAndDeletesTheTappedBuilding() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(19).get(0);

		// The market's running sale names the goods it sells; its speed-up shows the price it
		// charges, and is refused without the second currency, then paid.
		final PlacedBuilding market = UserMap.getInstance().getObjectsOfType(32).get(0);
		final Contract sellWheat = ContractManager.getInstance().getContract(6);
		// Buying the missing wheat first lets sale contract 6 start on the market.
		assertTrue(GameLogic.buyMissingResources(sellWheat).hasStatus("success"));
		assertTrue(GameLogic.startDelivery(market, sellWheat).hasStatus("success"));
		assertTrue(market.isProducing());
		final int money2 = user.getMoney2();
		// Spending the whole balance leaves zero second money; the same amount is given back after
		// the refused try.
		user.spendMoney2(-money2);
		user.save();
		// Pages sent before this count are ignored by since().
		int count = CityPages.count();
		open(activity, market);
		assertFalse(CityPages.since(count, LocaleManager.localize("buildingSell") + ": " + sellWheat.getInputs().get(0).getResource().getName()).isEmpty());
		count = CityPages.count();
		GameHost.page("ActionsWindow", "fast", "");
		// The speed-up confirmation must name the contract's fastTime as its price.
		assertFalse(CityPages.since(count, LocaleManager.localize("popupMakeImmediatly").replace("@?", String.valueOf(sellWheat.fastTime))).isEmpty());
		// makeFast with "11" followed by the confirmation's button 0 asks to pay; with no money
		// the market keeps producing.
		SpeedUpWindow.instance.makeFast("11");
		GameHost.page("CustomWindow", "tap", "0");
		assertTrue(market.isProducing());
		assertEquals(0, user.getMoney2());
		user.spendMoney2(money2);
		user.save();
		open(activity, market);
		GameHost.page("ActionsWindow", "fast", "");
		SpeedUpWindow.instance.makeFast("11");
		GameHost.page("CustomWindow", "tap", "0");
		assertFalse(market.isProducing());
		// Once paid, e.g. 50 second money with a fastTime of 10 leaves 40.
		assertEquals(money2 - sellWheat.fastTime, user.getMoney2());

		// A villa, bought for the second currency, tells what it is producing.
		BuildManager.startBuild(421, MoneyType.MONEY2);
		// Accept places the villa, type 421, started with the second currency.
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(0.5, null);
		final PlacedBuilding villa = UserMap.getInstance().getObjectsOfType(421).get(0);
		// The game clock jumps past the construction time, then up to 10 seconds run until
		// construction ends.
		GameTimer.advanceTime(villa.getTimeLeft() + 1);
		GameHost.run(10, () -> !villa.isConstructing());
		final Contract villaRent = ContractManager.getInstance().getContract(13);
		// Rent contract 13 starts on the finished villa, so its window must report nowProducing
		// with the contract's name.
		assertTrue(GameLogic.startDelivery(villa, villaRent).hasStatus("success"));
		count = CityPages.count();
		open(activity, villa);
		assertFalse(CityPages.since(count, LocaleManager.localize("nowProducing").replace("@?", villaRent.name)).isEmpty());

		// The warehouse is neither stored nor deleted.
		GameHost.touch(() -> UserMap.getInstance().getSecondObject().getView().refresh());
		GameHost.run(1, null);
		count = CityPages.count();
		// Going back from the warehouse's administration page returns to its actions window. That
		// page's output must list action 6 but neither 8 nor 5.
		GameHost.page("AdministrationWindow", "back", "");
		assertSame(UserMap.getInstance().getSecondObject(), ActionsWindow.instance.object);
		assertFalse(CityPages.since(count, "{\"id\":6,").isEmpty());
		assertTrue(CityPages.since(count, "{\"id\":8,").isEmpty());
		assertTrue(CityPages.since(count, "{\"id\":5,").isEmpty());

		// Upgrading starts the next level's work.
		final int level = farm.getCurrentLevel().getLevelNumber();
		open(activity, farm);
		// Action 4, confirmed on the HouseUpgrade page, starts the upgrade.
		GameHost.page("ActionsWindow", "perform", "4");
		GameHost.page("HouseUpgrade", "confirm", "");
		// Either state passes: the upgrade may still be running or may already be done.
		assertTrue(farm.isUpgrading() || farm.getCurrentLevel().getLevelNumber() == level + 1);

		// Moving picks the building up for placement; cancelling leaves it where it stood.
		final PlacedBuilding tree = UserMap.getInstance().getObjectsOfType(300).get(0);
		// The position is kept as text so it can be compared after the cancel.
		final String position = tree.getPosition().toString();
		open(activity, tree);
		// Action 6 picks the tree up for placement; finishBuild(false) then cancels it.
		GameHost.page("ActionsWindow", "perform", "6");
		assertNotEquals(BuildStatus.BUILDSTATUS_NO, BuildManager.getStatus());
		BuildManager.finishBuild(false);
		GameHost.run(1, null);
		assertEquals(BuildStatus.BUILDSTATUS_NO, BuildManager.getStatus());
		assertEquals(position, tree.getPosition().toString());

		// Deleting asks first, then removes the building from the city.
		final int trees = UserMap.getInstance().getObjectsOfType(300).size();
		open(activity, tree);
		// Action 5 deletes the tree once button 0 of the confirmation is tapped.
		GameHost.page("ActionsWindow", "perform", "5");
		GameHost.page("CustomWindow", "tap", "0");
		assertEquals(trees - 1, UserMap.getInstance().getObjectsOfType(300).size());
		// The tree object itself must be gone from the map's objects, not only one building of
		// type 300.
		assertFalse(UserMap.getInstance().getObjects().containsValue(tree));
	}
}
