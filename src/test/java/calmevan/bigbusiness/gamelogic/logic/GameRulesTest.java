package calmevan.bigbusiness.gamelogic.logic;

import static org.junit.Assert.assertEquals;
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
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

/**
 * The game's refusals on the data GameDataLoader loads, through GameLogic as the windows call it.
 * The game keeps its state in singletons, so one started game serves the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class GameRulesTest {

	@Test
	public void buildingContractsAndCollectionsRefuseWithTheirStatus() throws Exception {
		GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final UserMap map = UserMap.getInstance();
		final Collection collection = CollectionManager.getInstance().getCollection(1);

		// Nothing is bought without the money, and the refusal names the currency.
		final int startMoney1 = user.getMoney1();
		final int startMoney2 = user.getMoney2();
		user.spendMoney1(-startMoney1);
		user.spendMoney2(-startMoney2);
		user.save();
		// Spending pays an achievement reward, so the oil rig is priced above what is left.
		final Element rig = ElementTable.getInstance().getElement(23);
		assertTrue(user.getMoney1() < rig.getConfig().getMoney1());
		final OperationResult poor = GameLogic.placeObject(rig, 44, 44, false, MoneyType.MONEY1);
		assertTrue(poor.getStatus(), poor.hasStatus("out of money"));
		assertSame(MoneyType.MONEY1, poor.getPayload());
		assertEquals(0, map.getObjectsOfType(23).size());
		final CollectionItem item = (CollectionItem) collection.getItems().get(0);
		assertTrue(user.getMoney2() < item.getBuyLimit());
		assertTrue(GameLogic.buyCollectionItem(item).hasStatus("out of money"));
		assertEquals(0, item.getStock());
		user.spendMoney1(startMoney1);
		user.spendMoney2(startMoney2);
		user.save();

		// A contract does not start without its inputs on the land.
		final PlacedBuilding market = map.getObjectsOfType(32).get(0);
		final Contract sellWheat = ContractManager.getInstance().getContract(6);
		final ResourceCount input = sellWheat.getInputs().get(0);
		assertTrue(MapResourceManager.getInstance().getAmount(input.getResource().getId(), map.getLand().getLandId()).getCount() < input.getCount());
		final OperationResult noWheat = GameLogic.startDelivery(market, sellWheat);
		assertTrue(noWheat.getStatus(), noWheat.hasStatus("no resources"));
		assertNull(market.getActiveContract());

		// A collection is exchanged only when every item is there.
		for (int i = 0; i < collection.getItems().size() - 1; i++)
			assertTrue(GameLogic.buyCollectionItem((CollectionItem) collection.getItems().get(i)).hasStatus("success"));
		final OperationResult missing = GameLogic.completeCollection(collection);
		assertTrue(missing.getStatus(), missing.hasStatus("collection is not full"));
		assertEquals(1, ((CollectionItem) collection.getItems().get(0)).getStock());

		// A production building needs the table's population.
		final Element cafe = ElementTable.getInstance().getElement(458);
		assertTrue(user.getPopulation() < EconomyTable.getInstance().getPopulationByProduction(map.getActiveObjects().size() + 1));
		final OperationResult empty = GameLogic.placeObject(cafe, 40, 40, false, MoneyType.MONEY2);
		assertTrue(empty.getStatus(), empty.hasStatus("wrong population"));
		assertSame(cafe, empty.getPayload());
	}
}
