package calmevan.bigbusiness.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.RescueController;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.map.CityScene;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.pedestrian.Pedestrian;
import calmevan.isoandengine.utils.iso.Point2D;

/**
 * Job 31: the city at work on a started game: walkers on the roads, and fires that the rescue
 * timer brings once the tutorial is over, which the helicopter puts out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CityLifeTest {
	private static BigBusinessActivity boot() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		assertNull(activity.resourceLoader);
		return activity;
	}

	/** A player past the tutorial, as after its last step. */
	private static void finishTutorial() {
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();
	}

	@Test
	public void walkersKeepToTheRoadsAndFiresComeAfterTheTutorial() throws Exception {
		final BigBusinessActivity activity = boot();
		pedestrianWalksAlongTheRoad(activity);
		// The rescue timer that loading the city armed starts nothing during the tutorial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		GameHost.run(1, null);
		assertNull(UserMap.getInstance().getRescueController().getRescueTask());
		fireStartsAndTheHelicopterPutsItOut(activity);
	}

	private static void pedestrianWalksAlongTheRoad(BigBusinessActivity activity) throws Exception {
		// The city is opened again on the update thread, with the same buildings, until it has
		// walkers: it opens with a random number of them, which may be none. Its buildings keep
		// their new views once the collector has finalized the old city's.
		final Field spawned = CityScene.class.getDeclaredField("spawnedItems");
		spawned.setAccessible(true);
		List<?> walkers = Collections.emptyList();
		for (int i = 0; i < 20 && walkers.isEmpty(); i++) {
			// The walkers are read once the new city is wholly set up.
			GameHost.touch(activity::createScene);
			System.gc();
			System.runFinalization();
			for (PlacedBuilding building : UserMap.getInstance().getObjects().values())
				assertNotNull(building.toString(), building.getView());
			walkers = (List<?>) spawned.get(activity.getGameScene());
		}
		final TileMap map = activity.getGameScene().getHud();
		final Pedestrian walker = (Pedestrian) walkers.get(0);
		final Set<Point2D> visited = new HashSet<Point2D>();
		for (int i = 0; i < 100; i++) {
			GameHost.run(0.05, null);
			final Point2D at = new Point2D(walker.getIsoBounds().origin);
			visited.add(at);
			assertTrue("off the road at " + at, map.tileAt(at).getState().isPowered());
		}
		assertTrue(visited.toString(), visited.size() > 1);
	}

	private static void fireStartsAndTheHelicopterPutsItOut(BigBusinessActivity activity) throws Exception {
		finishTutorial();
		final RescueController rescue = UserMap.getInstance().getRescueController();
		PlacedBuilding burning = null;
		for (int i = 0; i < 20 && burning == null; i++) {
			// The timer, armed again after the tutorial's turn and after each rescue, brings the next
			// fire or breakdown 3 to 5 minutes later on the game timer's clock. A rescue re-arms it
			// on the timer's own thread, after the building's danger is over, so the clock goes on a
			// minute at a time until the next one comes.
			for (int minute = 0; minute < 10 && rescue.getRescueTask() == null; minute++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
				GameHost.run(0.5, () -> rescue.getRescueTask() != null);
			}
			final PlacedBuilding task = rescue.getRescueTask();
			assertNotNull(task);
			assertTrue(task.getPriorityValue() > 0);
			if (task.getPriorityValue() == 1)
				burning = task;
			else
				putOut(task);
		}
		assertNotNull(burning);
		assertTrue(burning.getView().isShown());

		// The HUD's danger button shows and brings the burning building into view: the camera
		// eases to it (within a few pixels, as the burning sprite bobs).
		final View danger = StandardHud.getInstance().getDangerButton();
		GameHost.run(1, () -> danger.getVisibility() == View.VISIBLE);
		danger.performClick();
		final BaseRectangle sprite = burning.getView().getSprite();
		final float[] centre = sprite.convertLocalToSceneCoordinates(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
		GameHost.run(5, () -> Math.abs(centre[0] - activity.getCamera().getCenterX()) < 16f && Math.abs(centre[1] - activity.getCamera().getCenterY()) < 16f);
		assertEquals(centre[0], activity.getCamera().getCenterX(), 16f);
		assertEquals(centre[1], activity.getCamera().getCenterY(), 16f);

		putOut(burning);
		assertNull(rescue.getRescueTask());
	}

	/**
	 * Taps the building in danger, as the player does, until the helicopter's round puts it out; a
	 * tap while the last round's helicopter is still flying off does nothing.
	 */
	private static void putOut(final PlacedBuilding building) throws Exception {
		final int exp = UserData.getInstance().getExp();
		final long end = System.nanoTime() + 60_000_000_000L;
		while (building.getPriorityValue() > 0 && System.nanoTime() < end)
			GameHost.touch(() -> building.getView().refresh());
		assertEquals(0, building.getPriorityValue());
		// The rescue pays experience; a quest that the built house finishes meanwhile may pay more.
		assertTrue(UserData.getInstance().getExp() > exp);
	}
}
