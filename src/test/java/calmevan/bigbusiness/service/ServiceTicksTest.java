package calmevan.bigbusiness.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

/**
 * The background service while the game is away: its worker counts a tick a second, and its alarm
 * stores ticks that the game takes when it binds again on its return from Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class ServiceTicksTest {
	@Test
	public void leavingByHomeAndComingBackAdvancesTheCityByTheTimeAway() throws Exception {
		final ActivityController<BigBusinessActivity> controller = GameHost.create();
		final BigBusinessActivity activity = controller.visible().get();
		GameHost.run(120, () -> GameHost.started(activity));
		final PlacedBuilding house = (PlacedBuilding) GameLogic.placeObject(ElementTable.getInstance().getElement(422), 30, 30, false, MoneyType.MONEY1).getPayload();
		GameHost.run(2, null);
		assertTrue(house.getTimeLeft() > 5);

		// Home: the game lets the service go, and the system tells the service its last client left.
		controller.pause().stop();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		final int left = GameTimer.getElapsedTime();
		assertTrue(ServiceMain.getInstance().onUnbind(null));
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Twenty seconds away: the alarm stores ten ticks each time.
		alarm.operation.send();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, GameTimer.getElapsedTime());

		// Back: the game binds again, takes the ticks, and the service's alarm stops.
		controller.restart().resume();
		GameHost.run(1, null);
		assertTrue(GameTimer.getElapsedTime() >= left + 20);
		assertTrue(house.getTimeLeft() <= 0);
		ServiceMain.getInstance().onRebind(null);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void workerCountsTicksAndTheAlarmsTicksAreTakenOnce() throws Exception {
		final ServiceMain service = Robolectric.buildService(ServiceMain.class).create().get();
		final File workerTicks = new File(service.getFilesDir(), "ccservice.prefs");
		final long end = System.nanoTime() + 5_000_000_000L;
		while (readInt(workerTicks) < 2 && System.nanoTime() < end)
			Thread.sleep(50);
		final int ticks = readInt(workerTicks);
		assertTrue(String.valueOf(ticks), ticks >= 2);

		// With no game running, the service wakes every 10 seconds; each alarm stores 10 ticks.
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(10_000L, alarm.getIntervalMs());
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(20, TickStore.consumeTicks());
		assertFalse(new File(service.getFilesDir(), "game_timer.prefs").exists());
		assertEquals(0, TickStore.consumeTicks());

		// Binding stops the alarm; the worker keeps counting.
		service.onBind(null);
		assertEquals(null, alarms.getNextScheduledAlarm());
		Thread.sleep(1500);
		assertTrue(readInt(workerTicks) > ticks);
		service.onDestroy();
	}

	private static int readInt(File file) {
		try {
			final FileInputStream in = new FileInputStream(file);
			final byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			in.close();
			return Integer.parseInt(new String(bytes));
		}
		catch (Exception e) {
			return 0;
		}
	}
}
