package calmevan.bigbusiness.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.ShownText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.BuildingSlot;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.RescueController;
import calmevan.bigbusiness.gamelogic.logic.TransportListener;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.map.TileMap;
import calmevan.bigbusiness.pedestrian.Pedestrian;
import calmevan.bigbusiness.traffic.AutoObj;
import calmevan.bigbusiness.utils.GlobalUtils;
import calmevan.isoandengine.utils.iso.Point2D;

/**
 * The city at work on a started game: trucks on roads, walkers, construction timers and fires.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CityLifeTest {
	private static BigBusinessActivity boot() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> activity.isLoadComplete() && activity.resourceLoader == null);
		assertNull(activity.resourceLoader);
		return activity;
	}

	/** A player past the tutorial, as after its last step. */
	private static void finishTutorial() {
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();
	}

	/** The game keeps its state in static singletons, so one started game shows the four in turn. */
	@Test
	public void cityLifeOnOneStartedGame() throws Exception {
		final BigBusinessActivity activity = boot();
		truckDrivesOnlyOnTheRoadToTheBuildingAndComesBack(activity);
		pedestrianWalksAlongTheRoad(activity);
		// The rescue timer that loading the city armed starts nothing during the tutorial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		GameHost.run(1, null);
		assertNull(UserMap.getInstance().getRoadManager().getRescueTask());
		buildingUnderConstructionCountsDownAndIsFinished();
		fireStartsAndTheHelicopterPutsItOut(activity);
	}

	private static void truckDrivesOnlyOnTheRoadToTheBuildingAndComesBack(BigBusinessActivity activity) throws Exception {
		final TileMap map = activity.getGameScene().getHud();
		final BuildingEntity main = UserMap.getInstance().getMainObject().getView();
		BuildingEntity target = null;
		for (PlacedBuilding building : UserMap.getInstance().getObjects().values())
			if (building != UserMap.getInstance().getMainObject() && building.getView() != null && building.getView().findServiceTile() != null)
				target = building.getView();
		assertNotNull(target);
		final Point2D start = main.findServiceTile();
		final Point2D end = target.findServiceTile();
		assertNotNull(start);

		final BuildingSlot slot = new BuildingSlot(CarManager.getInstance().getCarMap().values().iterator().next());
		slot.occupy(target.getLogic(), target.getLogic());
		slot.getTasks().add(ResourceManager.getInstance().getAvailableResources(UserData.getInstance().getLevel()).get(0));
		final List<Integer> results = new ArrayList<Integer>();
		final AutoObj truck = new AutoObj(slot, new TransportListener() {
			@Override
			public void onTransportResult(AutoObj t, int result, int errorStatus) {
				results.add(result);
			}
		});

		final Set<Point2D> visited = new HashSet<Point2D>();
		final long deadline = System.nanoTime() + 60_000_000_000L;
		while (results.isEmpty() && System.nanoTime() < deadline) {
			GameHost.run(0.05, null);
			final Point2D at = new Point2D(truck.getIsoBounds().origin);
			visited.add(at);
			assertTrue("off the road at " + at, map.tileAt(at).getState().isPowered());
		}
		assertEquals(List.of(0), results);
		assertTrue(visited.toString(), visited.contains(end));
		assertTrue(visited.toString(), visited.contains(start));
	}

	private static void pedestrianWalksAlongTheRoad(BigBusinessActivity activity) throws Exception {
		final TileMap map = activity.getGameScene().getHud();
		final Pedestrian walker = new Pedestrian(UserMap.getInstance().getMainObject().getView().findServiceTile());
		final Set<Point2D> visited = new HashSet<Point2D>();
		for (int i = 0; i < 100; i++) {
			GameHost.run(0.05, null);
			final Point2D at = new Point2D(walker.getIsoBounds().origin);
			visited.add(at);
			assertTrue("off the road at " + at, map.tileAt(at).getState().isPowered());
		}
		assertTrue(visited.toString(), visited.size() > 1);
	}

	private static void buildingUnderConstructionCountsDownAndIsFinished() throws Exception {
		finishTutorial();
		Element house = null;
		for (Element element : ElementTable.getInstance().getElements().values())
			if (house == null && element.getConfig().getBuildTime() > 0 && element.getConfig().getMoney1() > 0
					&& GameLogic.startElementAction(element, MoneyType.MONEY1).hasStatus("success"))
				house = element;
		assertNotNull(house);
		final int before = UserMap.getInstance().getObjectsOfType(house.getIndex()).size();

		// The card's purchase puts the building on the map, and the HUD's accept builds it there
		// with a road to the town's roads.
		BuildManager.startBuild(house.getIndex(), MoneyType.MONEY1);
		StandardHud.getInstance().getAccept().performClick();
		final ArrayList<PlacedBuilding> built = UserMap.getInstance().getObjectsOfType(house.getIndex());
		assertEquals(before + 1, built.size());
		final PlacedBuilding building = built.get(built.size() - 1);
		assertTrue(building.isConstructing());
		final BuildingEntity view = building.getView();
		assertTrue(view.isBlocked());
		GameHost.run(2.5, null);

		// The bubble carries the timer bar, and the bar its text.
		final IEntity bar = view.sprite2.getChild(0);
		final String shown = ShownText.of((ChangeableText) bar.getChild(0));
		// The game's clock may tick between the timer's last update and this read.
		final int left = building.getTimeLeft();
		assertTrue(shown, shown.equals(GlobalUtils.ConvertTimerShort(left)) || shown.equals(GlobalUtils.ConvertTimerShort(left + 1)));

		GameTimer.advanceTime(building.getTimeLeft() + 1);
		GameHost.run(10, () -> !building.isConstructing() && bar.getParent() == null);
		assertFalse(building.isConstructing());
		assertNull(bar.getParent());
	}

	private static void fireStartsAndTheHelicopterPutsItOut(BigBusinessActivity activity) throws Exception {
		finishTutorial();
		final RescueController rescue = UserMap.getInstance().getRoadManager();
		PlacedBuilding burning = null;
		for (int i = 0; i < 20 && burning == null; i++) {
			// The timer, armed again after the tutorial's turn and after each rescue, brings the next
			// fire or breakdown 3 to 5 minutes later on the game timer's clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			GameHost.run(2, () -> rescue.getRescueTask() != null);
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
		GameHost.run(60, () -> {
			if (building.getPriorityValue() > 0)
				building.getView().refresh();
			return building.getPriorityValue() == 0;
		});
		assertEquals(0, building.getPriorityValue());
		// The rescue pays experience; a quest that the built house finishes meanwhile may pay more.
		assertTrue(UserData.getInstance().getExp() > exp);
	}
}
