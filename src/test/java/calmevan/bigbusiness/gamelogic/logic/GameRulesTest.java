package calmevan.bigbusiness.gamelogic.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.economy.EconomyTable;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

/**
 * The game's rules on the data GameDataLoader loads, through GameLogic as the windows call it. The
 * game keeps its state in singletons, so one started game serves the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class GameRulesTest {

	@Test
	public void buildingContractsLevelsQuestsAndCollectionsFollowTheTablesAndRefuseWithTheirStatus() throws Exception {
		// A device has an Android ID; the database key is made from it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d86");
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> activity.isLoadComplete());
		final UserData user = UserData.getInstance();
		final UserMap map = UserMap.getInstance();
		user.setTutor(Integer.MAX_VALUE);
		user.save();
		final Element house = ElementTable.getInstance().getElement(422);
		final Collection collection = calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager.getInstance().getCollection(1);

		// Nothing is bought without the money, and the refusal names the currency.
		final int startMoney1 = user.getMoney1();
		final int startMoney2 = user.getMoney2();
		user.spendMoney1(-startMoney1);
		user.spendMoney2(-startMoney2);
		user.save();
		// Spending pays an achievement reward, so the oil rig is priced above what is left.
		final Element rig = ElementTable.getInstance().getElement(23);
		assertTrue(user.getMoney1() < rig.getConfig().getMoney1());
		final OperationResult poor = GameLogic.startProduction(rig, 44, 44, false, MoneyType.MONEY1);
		assertTrue(poor.getStatus(), poor.is("out of money"));
		assertSame(MoneyType.MONEY1, poor.getData());
		assertEquals(0, map.getObjectsOfType(23).size());
		final CollectionItem item = (CollectionItem) collection.getItems().get(0);
		assertTrue(user.getMoney2() < item.getBuyLimit());
		assertTrue(GameLogic.startDemolition(item).is("out of money"));
		assertEquals(0, item.getStock());
		user.spendMoney1(startMoney1);
		user.spendMoney2(startMoney2);
		user.save();

		// Building takes the price, places the house under construction until its build time, and
		// the build quest counts it once it stands.
		final QuestProgress quest = QuestManager.getInstance().findActiveQuest(1);
		assertNotNull(quest);
		assertTrue(QuestManager.getInstance().takeQuest(quest).is("success"));
		int money = user.getMoney1();
		final int houses = map.getObjectsOfType(422).size();
		final OperationResult built = GameLogic.startProduction(house, 30, 30, false, MoneyType.MONEY1);
		assertTrue(built.getStatus(), built.is("success"));
		assertEquals(money - house.getConfig().getMoney1(), user.getMoney1());
		assertEquals(houses + 1, map.getObjectsOfType(422).size());
		final PlacedBuilding placed = (PlacedBuilding) built.getData();
		assertTrue(placed.isConstructing());
		QuestManager.getInstance().onBuiltMapObject();
		assertEquals(0, quest.getCurrentProgress());
		GameTimer.advanceTime(house.getConfig().getBuildTime() + 1);
		assertTrue(placed.isInNormalState());
		QuestManager.getInstance().onBuiltMapObject();
		assertEquals(1, quest.getCurrentProgress());
		assertTrue(QuestManager.getInstance().isFinished(quest.getDefinition()));

		// A contract takes its inputs from the land when it starts and pays its output once its
		// time has passed.
		final OperationResult marketBuilt = GameLogic.startProduction(ElementTable.getInstance().getElement(32), 34, 34, false, MoneyType.MONEY1);
		assertTrue(marketBuilt.getStatus(), marketBuilt.is("success"));
		final PlacedBuilding market = (PlacedBuilding) marketBuilt.getData();
		GameTimer.advanceTime(market.getElement().getConfig().getBuildTime() + 1);
		final Contract sellWheat = ContractManager.getInstance().getContract(6);
		final int land = map.getLand().getLandId();
		final OperationResult noWheat = GameLogic.startLandContract(market, sellWheat);
		assertTrue(noWheat.getStatus(), noWheat.is("no resources"));
		final int wheat = MapResourceManager.getInstance().getAmount(2, land).getCount();
		MapResourceManager.addResource(new ResourceCount(ResourceManager.getInstance().getResource(2), 5), map.getLand());
		final OperationResult started = GameLogic.startLandContract(market, sellWheat);
		assertTrue(started.getStatus(), started.is("success"));
		assertEquals(wheat, MapResourceManager.getInstance().getAmount(2, land).getCount());
		assertNull(market.getContractProduced());
		GameTimer.advanceTime(sellWheat.manufactureTime + 1);
		assertSame(sellWheat, market.getContractProduced());
		money = user.getMoney1();
		assertTrue(GameLogic.startCollect(market).is("success"));
		assertEquals(money + sellWheat.outputs.get(0).getCount(), user.getMoney1());

		// Experience raises the level exactly at the table's threshold, pays that level's bonus,
		// and past the last threshold the top level stays.
		final int level = user.getLevel();
		final int threshold = ExperienceTable.getInstance().getEntryForLevel(level + 1).getExp();
		user.addExp(threshold - 1 - user.getExp());
		user.save();
		assertEquals(level, user.getLevel());
		money = user.getMoney1();
		final int money2 = user.getMoney2();
		user.addExp(1);
		user.save();
		assertEquals(level + 1, user.getLevel());
		assertEquals(money + ExperienceTable.getInstance().getEntryForLevel(level + 1).getBonus1(), user.getMoney1());
		assertEquals(money2 + ExperienceTable.getInstance().getEntryForLevel(level + 1).getBonus2(), user.getMoney2());
		assertEquals(ExperienceTable.getInstance().getEntries().size(), ExperienceTable.getInstance().getEntryForExperience(1000000).getLevel());

		// A collection is exchanged only when every item is there; the exchange pays its prize and
		// uses the items up.
		for (int i = 0; i < collection.getItems().size() - 1; i++) {
			final OperationResult bought = GameLogic.startDemolition((CollectionItem) collection.getItems().get(i));
			assertTrue(bought.getStatus(), bought.is("success"));
		}
		final OperationResult missing = GameLogic.startConstruction(collection);
		assertTrue(missing.getStatus(), missing.is("collection is not full"));
		assertTrue(GameLogic.startDemolition((CollectionItem) collection.getItems().get(collection.getItems().size() - 1)).is("success"));
		money = user.getMoney1();
		final OperationResult exchanged = GameLogic.startConstruction(collection);
		assertTrue(exchanged.getStatus(), exchanged.is("success"));
		assertEquals(money + collection.getMoney1(), user.getMoney1());
		for (int i = 0; i < collection.getItems().size(); i++)
			assertEquals(0, ((CollectionItem) collection.getItems().get(i)).getStock());

		// A production building needs the table's population.
		final Element cafe = ElementTable.getInstance().getElement(458);
		assertTrue(user.getPopulation() < EconomyTable.getInstance().getPopulationByProduction(map.getActiveObjects().size() + 1));
		final OperationResult empty = GameLogic.startProduction(cafe, 40, 40, false, MoneyType.MONEY2);
		assertTrue(empty.getStatus(), empty.is("wrong population"));
		assertSame(cafe, empty.getData());
	}
}
