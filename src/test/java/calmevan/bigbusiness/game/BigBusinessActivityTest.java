/*
 * Starts the game, waits for its preloader to reach 100 and close, then checks that the loaded
 * level's scene is the engine's scene and that the HUD shows the player's money, experience and
 * population.
 */
package calmevan.bigbusiness.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class BigBusinessActivityTest {
	@Test
	public void startingShowsThePreloaderUntil100ThenTheCityWithTheHudOfThePlayersData() throws Exception {
		final ActivityController<BigBusinessActivity> controller = GameHost.create();
		final BigBusinessActivity activity = controller.get();
		// Kept aside because the activity clears this field once loading ends, while its progress
		// and window are still checked afterward.
		final Preloader preloader = activity.resourceLoader;
		assertNotNull(preloader);
		controller.visible();
		// Loading counts as finished only when the activity drops its loader.
		GameHost.run(120, () -> activity.resourceLoader == null);

		assertEquals(100, preloader.lastProgress);
		assertFalse(preloader.window.isShowing());
		assertNotNull(activity.getLevel());
		assertSame(activity.getLevel().getScene(), activity.getEngine().getScene());

		final List<String> texts = GameHost.texts(activity.getWindow().getDecorView());
		final UserData user = UserData.getInstance();
		assertTrue(texts.toString(), texts.contains(String.valueOf(user.getMoney1())));
		// Experience shows as current over the next level's entry, e.g. 40/100 when the entry for
		// level + 1 holds 100.
		assertTrue(texts.toString(), texts.contains(user.getExp() + "/" + ExperienceTable.getInstance().getEntryForLevel(user.getLevel() + 1).getExp()));
		// Population shows as current over the map's total capacity.
		assertTrue(texts.toString(), texts.contains(user.getPopulation() + "/" + UserMap.getInstance().getPopulationManager().getTotalCapacity()));
	}
}
