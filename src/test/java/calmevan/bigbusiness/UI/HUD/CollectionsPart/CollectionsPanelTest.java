package calmevan.bigbusiness.UI.HUD.CollectionsPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.HudLogic;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * The collection panel on the started game: a drop found in a cottage whose residents move in flies to its item's
 * icon, which counts it, and the panel then fades out and leaves the HUD.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CollectionsPanelTest {
	@Test
	public void aDropFliesToItsIconWhichCountsItThenThePanelLeavesTheHud() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		// Robolectric would run a view animation to its end in one idle: with frames paused,
		// pass() steps the animations as the clock moves.
		ShadowChoreographer.setPaused(true);
		final View window = activity.getWindow().getDecorView();
		GameHost.run(0.3, null);
		assertEquals(CollectionManager.getInstance().getCollection(1).getItems().size(), HudData.getInstance().getCollectionsCoords().size());

		// A tap that moves a cottage's residents in finds an item of "Home comforts" one time in
		// four; the town keeps room for them.
		final PlacedBuilding cottage = UserMap.getInstance().getObjectsOfType(12).get(0);
		final Contract residents = ContractManager.getInstance().getContract(1);
		final UserData user = UserData.getInstance();
		final List<?> items = CollectionManager.getInstance().getCollection(1).getItems();
		CollectionItem item = null;
		for (int i = 0; i < 40 && item == null; i++) {
			final int[] stocks = items.stream().mapToInt(each -> ((CollectionItem) each).getStock()).toArray();
			GameTimer.advanceTime(residents.manufactureTime + 1);
			user.setPopulationAndSave(0);
			GameHost.touch(() -> cottage.getView().refresh());
			GameHost.run(0.1, null);
			for (int j = 0; j < stocks.length; j++)
				if (((CollectionItem) items.get(j)).getStock() > stocks[j])
					item = (CollectionItem) items.get(j);
		}
		assertNotNull(item);
		final int stock = item.getStock();
		final String counted = stock + "/" + item.getCount();
		final String before = (stock - 1) + "/" + item.getCount();

		// The drop waits on the map for the player, then flies to the panel.
		GameHost.run(15, () -> !HudLogic.getInstance().getCurrentCollectionsPanels().isEmpty());
		GameHost.pass(window, 100);
		assertEquals(1, HudLogic.getInstance().getCurrentCollectionsPanels().size());
		final CollectionsPanel panel = (CollectionsPanel) HudLogic.getInstance().getCurrentCollectionsPanels().get(0);
		assertSame(StandardHud.getInstance().getHud(), panel.getParent());
		CollectionIcon icon = null;
		for (CollectionIcon each : panel.getCollectionIcons())
			if (each.getCollectionElem() == item)
				icon = each;
		assertTrue(GameHost.texts(icon).toString(), GameHost.texts(icon).contains(before));

		// The drop lands after a second and the icon counts it.
		GameHost.pass(window, 1100);
		final List<String> texts = GameHost.texts(icon);
		assertTrue(texts.toString(), texts.contains(counted));

		// The icon pulses for a second, then the panel fades out for half a second and goes.
		for (int t = 0; t < 3000 && !HudLogic.getInstance().getCurrentCollectionsPanels().isEmpty(); t += 10)
			GameHost.pass(window, 10);
		assertTrue(HudLogic.getInstance().getCurrentCollectionsPanels().isEmpty());
		GameHost.pass(window, 50);
		assertNull(panel.getParent());
	}
}
