package calmevan.bigbusiness.UI.HUD.CollectionsPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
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
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionItem;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionSlot;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * The collection panel on the started game: a drop found in a cottage flies to its item's icon,
 * which counts it, and the panel then fades out and leaves the HUD.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CollectionsPanelTest {
	@Test
	public void aDropFliesToItsIconWhichCountsItThenThePanelLeavesTheHud() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		assertTrue(GameHost.started(activity));
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();
		// Robolectric would run a view animation to its end in one idle: with frames paused,
		// pass() steps the animations as the clock moves.
		ShadowChoreographer.setPaused(true);
		final View window = activity.getWindow().getDecorView();
		GameHost.run(0.3, null);
		assertEquals(CollectionManager.getInstance().getCollection(1).getItems().size(), HudData.getInstance().getCollectionsCoords().size());

		// A cottage's residents' action (11) finds an item of "Home comforts" one time in four.
		final Element cottage = ElementTable.getInstance().getElement(19);
		CollectionItem item = null;
		for (int i = 0; i < 500 && item == null; i++)
			item = UserData.getInstance().getCollections().rollCollection(cottage, 11);
		assertNotNull(item);
		assertEquals(1, item.getCollection().getId());
		PlacedBuilding house = null;
		for (PlacedBuilding building : UserMap.getInstance().getActiveObjects().values())
			if (building.getElement() == cottage)
				house = building;
		final int stock = item.getStock();
		final String counted = stock + "/" + item.getCount();
		final String before = (stock - 1) + "/" + item.getCount();

		HudLogic.getInstance().addCollectionElement(new Point(100, 100), 1f, new CollectionSlot(item, house));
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
