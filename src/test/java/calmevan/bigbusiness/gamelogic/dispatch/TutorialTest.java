package calmevan.bigbusiness.gamelogic.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.actions.SpeedUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.DiaryWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.map.TileMap;

/**
 * Job 24: a new player plays the tutorial to its end by doing what the advisor asks, on the
 * panels it points at, the HUD buttons it leaves enabled and the actions the pages offer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class TutorialTest {

	private static View window;

	private static void let() {
		GameHost.pass(window, 700);
	}

	private static void tap(PlacedBuilding building) throws InterruptedException {
		GameHost.touch(() -> building.getView().refresh());
		GameHost.run(1, null);
		let();
	}

	private static void page(String page, String action, String param) throws InterruptedException {
		GameHost.page(page, action, param);
		let();
	}

	/** The speed-up's page offers "Finish now" (11); its confirmation pays the second currency. */
	private static void finishNow(PlacedBuilding building) throws InterruptedException {
		tap(building);
		page("ActionsWindow", "fast", "");
		for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs()))
			if (dialog instanceof SpeedUpWindow && dialog.isShowing()) {
				((SpeedUpWindow) dialog).makeFast("11");
				break;
			}
		GameHost.run(1, null);
		page("CustomWindow", "tap", "0");
	}

	@Test
	public void aNewPlayerPlaysTheTutorialToItsEndThroughThePanelsTheAdvisorPointsAt() throws Exception {
		final BigBusinessActivity activity = CityPages.startCity();
		final UserData user = UserData.getInstance();
		// The pointer's animations repeat: with frames paused, pass() steps them as the clock moves.
		ShadowChoreographer.setPaused(true);
		window = activity.getWindow().getDecorView();
		let();
		assertEquals(0, user.getTutor());
		activity.findViewById(R.id.canvas1).performClick();
		let();

		// 0: the farm's actions lead to its contracts, whose wheat starts.
		final PlacedBuilding farm = UserMap.getInstance().getObjectsOfType(19).get(0);
		tap(farm);
		page("ActionsWindow", "perform", "2");
		page("ContractsWindow", "availableBoxClick", "contract10");
		assertEquals(1, user.getTutor());

		// 1: the wheat is finished at once.
		finishNow(farm);
		assertEquals(2, user.getTutor());

		// 2: the garage sells a truck.
		tap(UserMap.getInstance().getMainObject());
		page("ActionsWindow", "perform", "3");
		page("CarsWindow", "buyCar", "0");
		page("CustomWindow", "tap", "0");
		assertEquals(3, user.getTutor());

		// 3: the truck brings the farm's wheat to the warehouse.
		tap(farm);
		GameHost.run(60, () -> user.getTutor() == 4);
		assertEquals(4, user.getTutor());

		// 4: the warehouse's stock sells some of it.
		tap(UserMap.getInstance().getSecondObject());
		page("AdministrationWindow", "sell", "0");
		page("SellWindow", "sell", "5");
		assertEquals(5, user.getTutor());

		// 5: the shop's blinking small house is bought and placed; the pointer leads through the
		// options to hiding the other buildings before the accept.
		StandardHud.getInstance().getShop().performClick();
		GameHost.run(0.5, null);
		let();
		GameHost.buyInShop(422);
		StandardHud.getInstance().getSettingsButton().performClick();
		let();
		StandardHud.getInstance().getSettingsButton().getSubButtons().get(0).performClick();
		let();
		final PlacedBuilding cottage = UserMap.getInstance().getObjectsOfType(12).get(0);
		assertFalse(cottage.getView().getSprite3().isVisible());
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(1.5, null);
		let();
		assertEquals(6, user.getTutor());
		// 6 shows them again, and the setting that the next start reads.
		assertTrue(cottage.getView().getSprite3().isVisible());
		assertTrue(GameSettings.isShowBuildings());

		// 6: the new house is finished at once.
		finishNow(UserMap.getInstance().getObjectsOfType(422).get(0));
		let();
		assertEquals(7, user.getTutor());

		// 7: the cottage's residents move in.
		final int population = user.getPopulation();
		tap(cottage);
		assertTrue(user.getPopulation() > population);
		assertEquals(8, user.getTutor());

		// 8: a road is built to the market.
		final TileMap map = (TileMap) activity.getLevel().getTileMap();
		StandardHud.getInstance().getRoads().performClick();
		let();
		StandardHud.getInstance().getRoads().getSubButtons().get(0).performClick();
		let();
		GameHost.tap(map, 26, 29);
		GameHost.tap(map, 26, 30);
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(1, null);
		let();
		assertEquals(9, user.getTutor());

		// 9: the quest book, where the pointer is, takes the first quest, done by the house; the
		// next one, the first sale, leads to the market's contracts, where the wheat sale starts.
		GameHost.pass(window, 3000);
		StandardHud.getInstance().getStoryBook().performClick();
		GameHost.run(1, null);
		diary("0");
		assertTrue(QuestManager.getInstance().findActiveQuest(1) == null);
		CongratulationWindow.getInstance().hide();
		GameHost.run(1, null);
		StandardHud.getInstance().getStoryBook().performClick();
		GameHost.run(1, null);
		diary("1");
		page("QuestWindow", "go", "0");
		page("ContractsWindow", "availableBoxClick", "contract6");
		assertEquals(10, user.getTutor());

		// 10: the market's sale is finished at once, which ends the tutorial: the HUD is free.
		finishNow(UserMap.getInstance().getObjectsOfType(32).get(0));
		assertEquals(Integer.MAX_VALUE, user.getTutor());
		assertTrue(StandardHud.getInstance().getWarehouse().isEnabled());
	}

	/** Taps a quest of the diary's page, as its buttons do. */
	private static void diary(String index) throws Exception {
		final Field instance = DiaryWindow.class.getDeclaredField("instance");
		instance.setAccessible(true);
		((DiaryWindow) instance.get(null)).click(index);
		GameHost.run(1, null);
		let();
	}
}
