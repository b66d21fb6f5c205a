package calmevan.bigbusiness.UI.HUD.windows.administration;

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
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.gamelogic.slots.SlotPanel;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.utils.GlobalUtils;

/**
 * Job 5: a contract chosen in a building's contracts window runs there; the HUD's production
 * button opens the administration, whose running tab shows a factory's work and whose stock tab
 * sells goods for their price, and no more of them than there are, and asks before selling all;
 * running contracts are finished for the bux that their windows ask, and goods that a contract lacks
 * are bought for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class ProductionTest {

	@Test
	public void aContractStartedInItsWindowRunsAndStockedGoodsAreSold() throws Exception {
		GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();

		// The idle level-1 farm's actions lead to its contracts, which offer its own wheat; the
		// box starts it. The farm's contract list stays as the data has it.
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(19).get(0);
		final Contract wheat = ContractManager.getInstance().getContract(10);
		final int contracts = farm.getElement().getConfig().getTopLevelContributions().size();
		GameHost.touch(() -> farm.getView().refresh());
		GameHost.run(1, null);
		int count = CityPages.count();
		GameHost.page("ActionsWindow", "perform", "2");
		assertFalse(CityPages.since(count, "\"contractId\":" + wheat.id + ",").isEmpty());
		GameHost.page("ContractsWindow", "availableBoxClick", "contract" + wheat.id);
		assertSame(wheat, farm.getActiveContract());
		assertTrue(farm.isProducing());
		GameHost.touch(() -> farm.getView().refresh());
		GameHost.run(1, null);
		GameHost.page("ActionsWindow", "perform", "2");
		assertEquals(contracts, farm.getElement().getConfig().getTopLevelContributions().size());

		// The production button's running tab shows the farm's wheat.
		StandardHud.getInstance().getAllProducing().performClick();
		GameHost.run(1, null);
		assertTrue(AdministrationWindow.instance.isShowing());
		count = CityPages.count();
		GameHost.page("AdministrationWindow", "changeTab", "1");
		assertTrue(CityPages.since(count, "update").toString().contains("\"contractId\":" + wheat.id + ","));
		// Its complete asks the wheat's quick price and finishes it for that price.
		int money2 = user.getMoney2();
		int row = 0;
		while (AdministrationWindow.instance.runningContractItems.get(row).getItem() != farm)
			row++;
		GameHost.page("AdministrationWindow", "complete", String.valueOf(row));
		GameHost.page("CustomWindow", "tap", "0");
		assertFalse(farm.isProducing());
		assertEquals(money2 - wheat.fastTime, user.getMoney2());

		// A truck, bought in the garage that the farm's message leads to, brings the grown wheat
		// into stock; the stock tab lists it.
		GameTimer.advanceTime(wheat.manufactureTime + 1);
		GameHost.touch(() -> farm.getView().refresh());
		GameHost.run(1, null);
		GameHost.page("CustomWindow", "tap", "0");
		GameHost.page("CarsWindow", "buyCar", "0");
		GameHost.page("CustomWindow", "tap", "0");
		GameHost.touch(() -> farm.getView().refresh());
		GameHost.run(1, null);
		final int land = UserMap.getInstance().getLand().getLandId();
		final int stocked = MapResourceManager.getInstance().getAmount(2, land).getCount();
		StandardHud.getInstance().getAllProducing().performClick();
		GameHost.run(1, null);
		count = CityPages.count();
		GameHost.page("AdministrationWindow", "changeTab", "2");
		assertTrue(CityPages.since(count, "update").toString().contains("\"resId\":2"));
		GameHost.page("AdministrationWindow", "sell", "0");

		// More than the stock is refused; five are sold for their price.
		final int money1 = user.getMoney1();
		GameHost.page("SellWindow", "sell", String.valueOf(stocked + 1));
		assertEquals(money1, user.getMoney1());
		assertEquals(stocked, MapResourceManager.getInstance().getAmount(2, land).getCount());
		GameHost.page("AdministrationWindow", "sell", "0");
		GameHost.page("SellWindow", "sell", "5");
		assertEquals(money1 + 5 * ResourceManager.getInstance().getResource(2).getMoney1(), user.getMoney1());
		assertEquals(stocked - 5, MapResourceManager.getInstance().getAmount(2, land).getCount());
		// Sell-all asks in words for the sum that the rest of the stock sells for.
		final int sum = new SlotPanel(land).getTotalCost();
		count = CityPages.count();
		GameHost.page("AdministrationWindow", "sellAll", "");
		final String shown = CityPages.since(count, "update").toString();
		assertTrue(shown, shown.contains("Sell all goods? You will get " + sum + "<img"));
		assertFalse(shown, shown.contains("@?"));
		GameHost.page("CustomWindow", "tap", "0");

		// The market's sale lacks the sold wheat: the popup's buy brings what is missing for the
		// bux that it asks.
		final PlacedBuilding market = UserMap.getInstance().getObjectsOfType(32).get(0);
		final Contract sale = ContractManager.getInstance().getContract(6);
		GameHost.touch(() -> market.getView().refresh());
		GameHost.run(1, null);
		GameHost.page("ActionsWindow", "perform", "2");
		GameHost.page("ContractsWindow", "availableBoxClick", "contract" + sale.id);
		money2 = user.getMoney2() - GameLogic.countMissing(sale);
		GameHost.page("CustomWindow", "tap", "0");
		assertEquals(money2, user.getMoney2());
		assertTrue(MapResourceManager.getInstance().getAmount(2, land).getCount() >= sale.getInputs().get(0).getCount());

		// The farm's next wheat is finished from its contracts window for the price it asks.
		GameHost.touch(() -> farm.getView().refresh());
		GameHost.run(1, null);
		GameHost.page("ActionsWindow", "perform", "2");
		GameHost.page("ContractsWindow", "availableBoxClick", "contract" + wheat.id);
		GameHost.touch(() -> farm.getView().refresh());
		GameHost.run(1, null);
		GameHost.page("ActionsWindow", "perform", "2");
		money2 = user.getMoney2();
		GameHost.page("ContractsWindow", "complete", "contract" + wheat.id);
		GameHost.page("CustomWindow", "tap", "0");
		assertFalse(farm.isProducing());
		assertEquals(money2 - wheat.fastTime, user.getMoney2());

		// At level 3 a sawmill, bought in the shop's factories tab and built, saws wood; its
		// windows ask the bux that finishing charges, a factory's price and not the contract's.
		final Thread award = new Thread(() -> {
			user.addExp(ExperienceTable.getInstance().getEntryForLevel(3).getExp() - user.getExp());
			user.save();
		});
		award.start();
		award.join();
		GameHost.run(1, null);
		GameHost.openShop(BuildMenuType.BM_FACTORIES);
		GameHost.buyInShop(21);
		StandardHud.getInstance().getAccept().performClick();
		final PlacedBuilding sawmill = UserMap.getInstance().getObjectsOfType(21).get(0);
		GameTimer.advanceTime(sawmill.getTimeLeft() + 1);
		GameHost.run(10, () -> !sawmill.isConstructing());
		// Its first wood waits for a timber truck, which the garage sells from its level 3 on: the
		// sawmill's message leads there twice to upgrade it, then to buy the truck.
		final PlacedBuilding garage = UserMap.getInstance().getMainObject();
		for (int level = 1; level <= 3; level++) {
			GameHost.touch(() -> sawmill.getView().refresh());
			GameHost.run(1, null);
			GameHost.page("CustomWindow", "tap", "0");
			GameHost.page("CarsWindow", "buyCar", String.valueOf(Math.min(level, 2)));
			GameHost.page("CustomWindow", "tap", "0");
			GameTimer.advanceTime(garage.getTimeLeft() + 1);
			GameHost.run(10, () -> !garage.isUpgrading());
		}
		final Contract wood = ContractManager.getInstance().getContract(4);
		final Car timber = CarManager.getInstance().getCarMap().get(3);
		for (int run = 0; run < 2; run++) {
			// Once the truck is back it carries off the waiting wood; then the idle sawmill's
			// actions lead to its contracts.
			GameHost.run(60, () -> user.getCars().hasAvailable(timber));
			GameHost.touch(() -> sawmill.getView().refresh());
			GameHost.run(1, null);
			GameHost.touch(() -> sawmill.getView().refresh());
			GameHost.run(1, null);
			GameHost.page("ActionsWindow", "perform", "2");
			GameHost.page("ContractsWindow", "availableBoxClick", "contract" + wood.id);
			assertSame(wood, sawmill.getActiveContract());
			GameHost.touch(() -> sawmill.getView().refresh());
			GameHost.run(1, null);
			count = CityPages.count();
			money2 = user.getMoney2();
			GameHost.page("ActionsWindow", "perform", "2");
			if (run == 0) {
				// The contracts window's label, then the running tab's row and its complete.
				StandardHud.getInstance().getAllProducing().performClick();
				GameHost.run(1, null);
				GameHost.page("AdministrationWindow", "changeTab", "1");
				row = 0;
				while (AdministrationWindow.instance.runningContractItems.get(row).getItem() != sawmill)
					row++;
				GameHost.page("AdministrationWindow", "complete", String.valueOf(row));
			} else {
				GameHost.page("ContractsWindow", "complete", "contract" + wood.id);
			}
			GameHost.page("CustomWindow", "tap", "0");
			assertFalse(sawmill.isProducing());
			final int charged = money2 - user.getMoney2();
			final String asked = CityPages.since(count, "").toString();
			assertTrue(asked, asked.contains(LocaleManager.localize("completeForQuestion").replace("@?", GlobalUtils.moneyDescriber(charged, MoneyType.MONEY2))));
			if (run == 0) {
				assertTrue(asked, asked.contains("\"footer\":\"Finish for " + charged + "\""));
				assertTrue(asked, asked.contains("\"buttonlabel\":\"Finish for " + charged + "\""));
			}
		}
	}
}
