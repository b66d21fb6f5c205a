package calmevan.bigbusiness.UI.standart.Warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.rewards.LevelBonus;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.map.BuildStatus;
import calmevan.bigbusiness.map.CityScene;

/**
 * Job 6: a building put into the warehouse shows in the HUD's warehouse window, which buys another slot
 * and picks the stored building up to place it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class WarehouseTest {

	private static View box(Slider slider, int index) {
		final ListAdapter adapter = slider.getContentScreen().getAdapter();
		return adapter.getView(index, null, slider.getContentScreen());
	}

	private static void click(Slider slider, int index) throws InterruptedException {
		slider.getContentScreen().performItemClick(box(slider, index), index, index);
		GameHost.run(1, null);
	}

	@Test
	public void aStoredBuildingIsShownPlacedBackAndASlotIsBought() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();

		// The actions window puts a tree into the warehouse.
		final PlacedBuilding tree = UserMap.getInstance().getObjectsOfType(300).get(0);
		final int slots = user.getFreeStoreSlots();
		GameHost.touch(() -> ((CityScene) activity.getLevel()).getBuilding(tree).refresh());
		GameHost.run(1, null);
		GameHost.page("ActionsWindow", "perform", "8");
		assertTrue(UserMap.getInstance().getStoredObjects().contains(tree));
		assertFalse(UserMap.getInstance().getObjects().containsValue(tree));
		assertEquals(slots - 1, user.getFreeStoreSlots());

		// The HUD button opens the window: the tree, the free slots, then the slot to buy.
		assertTrue(StandardHud.getInstance().getWarehouse().performClick());
		GameHost.run(1, null);
		final StorageWindow window = StorageWindow.getInstance();
		assertTrue(window.isShowing());
		final Slider slider = window.Slider;
		assertEquals(Math.max(1, slots - 1) + 1, slider.getContentScreen().getAdapter().getCount());
		assertTrue(GameHost.texts(box(slider, 0)).toString(), GameHost.texts(box(slider, 0)).contains(LocaleManager.localize(tree.getElement().getName())));

		// The last box buys a slot for its price.
		final int money1 = user.getMoney1();
		final int money2 = user.getMoney2();
		final int moneyBonus = LevelBonus.getMoneyBonus();
		final int extraSlots = LevelBonus.getExtraSlots();
		click(slider, slider.getContentScreen().getAdapter().getCount() - 1);
		assertEquals(slots, user.getFreeStoreSlots());
		assertEquals(money1 - moneyBonus, user.getMoney1());
		assertEquals(money2 - extraSlots, user.getMoney2());

		// The tree's box picks it up for placement and closes the window; cancelling leaves it stored.
		click(window.Slider, 0);
		assertFalse(window.isShowing());
		assertEquals(BuildStatus.BUILDSTATUS_BUILD, BuildManager.getStatus());
		BuildManager.finishBuild(false);
		GameHost.run(1, null);
		assertEquals(BuildStatus.BUILDSTATUS_NO, BuildManager.getStatus());
		assertTrue(UserMap.getInstance().getStoredObjects().contains(tree));
		assertEquals(slots, user.getFreeStoreSlots());

		// Accepting places it back on the map and frees its slot.
		assertTrue(StandardHud.getInstance().getWarehouse().performClick());
		GameHost.run(1, null);
		click(StorageWindow.getInstance().Slider, 0);
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(1, null);
		assertTrue(UserMap.getInstance().getObjects().containsValue(tree));
		assertFalse(UserMap.getInstance().getStoredObjects().contains(tree));
		assertEquals(slots + 1, user.getFreeStoreSlots());
	}
}
