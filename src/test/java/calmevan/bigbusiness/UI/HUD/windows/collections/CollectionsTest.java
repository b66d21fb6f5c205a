package calmevan.bigbusiness.UI.HUD.windows.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.UI.standart.CollectionsGet.CollectionsGetWindow;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/** Job 13: the HUD's collections window lists the items, buys a missing one and exchanges a full set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class CollectionsTest {


	/**
	 * Collection id as the last script function since count gave it to the page: its items' ids,
	 * the player's counts / the counts needed and prices, and whether the exchange is offered.
	 */
	private static String page(int count, String function, int id) throws Exception {
		String script = null;
		for (String each : CityPages.since(count, function + "("))
			script = each;
		final JSONArray collections = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getJSONArray("collections");
		JSONObject collection = collections.getJSONObject(0);
		for (int c = 1; collection.getInt("id") != id; c++)
			collection = collections.getJSONObject(c);
		final JSONArray items = collection.getJSONArray("items");
		String text = "";
		for (int i = 0; i < items.length(); i++)
			text += items.getJSONObject(i).getInt("id") + " " + items.getJSONObject(i).getInt("userCount") + "/" + items.getJSONObject(i).getInt("needCount") + " " + items.getJSONObject(i).getInt("price") + ", ";
		return text + collection.getBoolean("canChange");
	}

	/** Buys the item as its button on the page, the buy window and the price prompt do. */
	private static void buy(int collection, int item) throws Exception {
		GameHost.page("CollectionsWindow", "buyItem", String.valueOf(collection), String.valueOf(item));
		CollectionsGetWindow.getInstance().findViewById(R.id.shop_buy).performClick();
		GameHost.page("CustomWindow", "tap", "0");
	}

	@Test
	public void theWindowListsBuysAndExchangesCollections() throws Exception {
		GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final Collection farm = CollectionManager.getInstance().getCollection(2);

		// The HUD button opens the window, whose page gets each item with the player's count.
		StandardHud.getInstance().getCollectionsAndAchievements().performClick();
		StandardHud.getInstance().getCollections().performClick();
		GameHost.run(0.3, null);
		assertTrue(CollectionsWindow.instance.isShowing());
		assertEquals("1 0/1 2, 2 0/1 2, 3 0/1 2, 4 0/1 2, 5 0/1 2, false", page(0, "start", 1));

		// A missing item is bought for the second currency, and the page is given the new count.
		final int money2 = user.getMoney2();
		int count = CityPages.count();
		buy(1, 1);
		assertEquals(money2 - 2, user.getMoney2());
		assertEquals("1 1/1 2, 2 0/1 2, 3 0/1 2, 4 0/1 2, 5 0/1 2, false", page(count, "setParams", 1));

		// A full set is offered for exchange, which pays its prize (with the bonus of the level its
		// experience reaches) and uses the items up.
		for (int item = 6; item <= 10; item++)
			buy(2, item);
		assertEquals("6 1/1 2, 7 1/1 2, 8 1/1 2, 9 1/1 2, 10 1/1 2, true", page(count, "setParams", 2));
		final int money1 = user.getMoney1(), level = user.getLevel();
		count = CityPages.count();
		GameHost.page("CollectionsWindow", "changeCollection", "2");
		assertEquals(money1 + farm.getMoney1() + ExperienceTable.getInstance().getEntryForLevel(level + 1).getBonus1(), user.getMoney1());
		assertEquals("6 0/1 2, 7 0/1 2, 8 0/1 2, 9 0/1 2, 10 0/1 2, false", page(count, "start", 2));

		// The exchange's congratulation waits for the level-up window already shown, then shows the
		// prize it paid; its Thanks lets the exchange's own level-up window show next.
		assertTrue(LevelUpWindow.getInstance().isShowing());
		GameHost.page("LevelUpWindow", "close");
		GameHost.run(5, () -> CongratulationWindow.isShow && CongratulationWindow.getInstance().isShowing());
		assertTrue(CongratulationWindow.getInstance().isShowing());
		final String congratulation = CityPages.since(count, "\"type\":\"collection\"").toString();
		assertTrue(congratulation, congratulation.contains("\"reward\":{\"type\":0,\"resId\":" + farm.getResource().getResource().getId() + "}"));
		CongratulationWindow.getInstance().hide();
		GameHost.run(5, () -> LevelUpWindow.isShow && LevelUpWindow.getInstance().isShowing());
		assertTrue(LevelUpWindow.getInstance().isShowing());
		LevelUpWindow.getInstance().hide();

		// Without enough of the second currency nothing is bought.
		user.spendMoney2(1 - user.getMoney2());
		buy(1, 2);
		assertEquals(0, CollectionManager.getInstance().getCollection(1).getItems().get(1).getStock());
		assertEquals(1, user.getMoney2());
	}
}
