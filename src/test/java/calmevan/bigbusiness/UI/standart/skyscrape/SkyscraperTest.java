/*
 * Drives one skyscraper of element 600 through its upgrade flow in the started city. It first
 * raises the player to the element's minimum level, buys and places the building, and ends
 * construction by moving the game timer. The building's window is then opened through its actions
 * window three times. The first attempt, made without resources, is refused. The second buys each
 * needed resource from its bar for the second currency and upgrades. The third pays the following
 * level's price in the second currency. The helpers pick bars and buttons by their position in
 * find's result.
 */
package calmevan.bigbusiness.UI.standart.skyscrape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.ColoredMoneyButton;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.MapResourceManager;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.map.CityScene;

/**
 * Job 8: a skyscraper is built, tapped, and upgraded from its window with the resources its next
 * level needs, bought from the window's bar (without them the upgrade is refused), or for the
 * second currency.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class SkyscraperTest {

	/**
	 * Walks the view tree depth first, parent before children, and appends each shown view of the
	 * given type to found. Callers index the returned list, so their indexes follow this traversal
	 * order.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && view.isShown())
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/** Taps the skyscraper, as the touch handler does, and chooses the upgrade its actions window offers. */
	private static SkyscraperWindow open(BigBusinessActivity activity, PlacedBuilding skyscraper) throws InterruptedException {
		final int count = CityPages.count();
		// Refreshing the building on the game thread acts as the tap and loads the actions window.
		// The check below looks for an entry with id 4 among the pages loaded since the count was
		// taken.
		GameHost.touch(() -> ((CityScene) activity.getLevel()).getBuilding(skyscraper).refresh());
		GameHost.run(0.5, null);
		assertFalse(CityPages.since(count, "{\"id\":4,").isEmpty());
		// Performing action 4 opens the skyscraper window, which must hold this same building
		// object.
		GameHost.page("ActionsWindow", "perform", "4");
		final SkyscraperWindow window = SkyscraperWindow.getInstance();
		assertTrue(window.isShowing());
		assertSame(skyscraper, window.object);
		return window;
	}

	/** The window's second button upgrades for resources; the window closes whatever the result. */
	private static void upgradeForResources(SkyscraperWindow window) throws InterruptedException {
		// Index 1 is the second shown ColoredMoneyButton in traversal order; index 0 is the one
		// the last step uses to pay in the second currency.
		final List<ColoredMoneyButton> buttons = find(window.getWindow().getDecorView(), ColoredMoneyButton.class, new ArrayList<ColoredMoneyButton>());
		assertTrue(buttons.get(1).performClick());
		GameHost.run(0.5, null);
		// The window closes after either outcome, so a new open() is needed before every later
		// attempt.
		assertFalse(window.isShowing());
	}

	@Test
	public void theSkyscraperIsUpgradedWithTheResourcesBoughtInItsWindow() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();

		// At the level it needs, a skyscraper is bought and placed; its construction finishes.
		final int required = ElementTable.getInstance().getElement(600).getConfig().getMinLevel();
		// Adds the difference between the required level's experience and the current experience,
		// which puts the player exactly on that level's threshold.
		user.addExp(ExperienceTable.getInstance().getEntryForLevel(required).getExp() - user.getExp());
		user.save();
		BuildManager.startBuild(600, MoneyType.MONEY1);
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(0.5, null);
		assertEquals(1, UserMap.getInstance().getObjectsOfType(600).size());
		final PlacedBuilding skyscraper = UserMap.getInstance().getObjectsOfType(600).get(0);
		// Moves the timer one unit past the time left, then waits up to 10 for the game to mark
		// construction finished.
		GameTimer.advanceTime(skyscraper.getTimeLeft() + 1);
		GameHost.run(10, () -> !skyscraper.isConstructing());
		assertFalse(skyscraper.isConstructing());
		final int level = skyscraper.getCurrentLevel().getLevelNumber();
		// These are the resources of the next level. The test expects one bar per entry, in this
		// order.
		final ResourceCount[] needs = skyscraper.getElement().getConfig().getLevel(level + 1).getResourceCosts();
		final int landId = UserMap.getInstance().getLand().getLandId();

		// Without the resources the upgrade is refused.
		SkyscraperWindow window = open(activity, skyscraper);
		List<ResourcesProgressBar> bars = find(window.getWindow().getDecorView(), ResourcesProgressBar.class, new ArrayList<ResourcesProgressBar>());
		assertEquals(needs.length, bars.size());
		// Nothing is stored yet, so the first bar reads 0 over the needed count.
		assertEquals("0/" + needs[0].getCount(), bars.get(0).progressText.getText().toString());
		final int pages = CityPages.count();
		upgradeForResources(window);
		// The refusal shows as a loaded page naming the first missing resource followed by " - ".
		assertFalse(CityPages.since(pages, needs[0].getResource().getName() + " - ").isEmpty());
		assertEquals(level, skyscraper.getCurrentLevel().getLevelNumber());
		assertFalse(skyscraper.isUpgrading());

		// Each bar buys its missing resource for the second currency, and the upgrade takes them.
		window = open(activity, skyscraper);
		bars = find(window.getWindow().getDecorView(), ResourcesProgressBar.class, new ArrayList<ResourcesProgressBar>());
		for (int i = 0; i < needs.length; i++) {
			final int money2 = user.getMoney2();
			assertTrue(bars.get(i).performClick());
			GameHost.run(0.5, null);
			// The bar's dialog button 0 leads to the sell window, where exactly the needed count
			// is bought.
			GameHost.page("CustomWindow", "tap", "0");
			GameHost.page("SellWindow", "sell", String.valueOf(needs[i].getCount()));
			// The cost is buyM2 times count divided by 10 with integer division; for example,
			// buyM2 25 and count 4 give 100 / 10 = 10.
			assertEquals(money2 - needs[i].getResource().getBuyM2() * needs[i].getCount() / 10, user.getMoney2());
			assertEquals(needs[i].getCount(), MapResourceManager.getInstance().getAmount(needs[i].getResource().getId(), landId).getCount());
			assertEquals(needs[i].getCount() + "/" + needs[i].getCount(), bars.get(i).progressText.getText().toString());
		}
		upgradeForResources(window);
		// The upgrade takes all the bought resources, leaving each at 0. The land's serialized
		// resources must equal the DB row for that land, which shows the spend was saved.
		assertTrue(skyscraper.isUpgrading());
		for (ResourceCount need : needs)
			assertEquals(0, MapResourceManager.getInstance().getAmount(need.getResource().getId(), landId).getCount());
		assertArrayEquals(MapResourceManager.getInstance().serializeLand(landId), DB.getInstance().getTableUserLands().getResources().get(landId));
		GameTimer.advanceTime(skyscraper.getTimeLeft() + 1);
		GameHost.run(10, () -> !skyscraper.isUpgrading());
		assertEquals(level + 1, skyscraper.getCurrentLevel().getLevelNumber());

		// The next level is bought for its price in the second currency.
		final int price = skyscraper.getElement().getConfig().getLevel(level + 2).getMoney2();
		assertTrue(price > 0);
		user.spendMoney2(price);
		user.save();
		// The balance is read after the spend above, so the final check measures only the cost of
		// this upgrade.
		final int money2 = user.getMoney2();
		window = open(activity, skyscraper);
		assertTrue(find(window.getWindow().getDecorView(), ColoredMoneyButton.class, new ArrayList<ColoredMoneyButton>()).get(0).performClick());
		GameHost.run(0.5, null);
		// Tapping button 0 of the custom window confirms the purchase, and the upgrade then
		// starts.
		GameHost.page("CustomWindow", "tap", "0");
		assertTrue(skyscraper.isUpgrading());
		assertEquals(money2 - price, user.getMoney2());
	}
}
