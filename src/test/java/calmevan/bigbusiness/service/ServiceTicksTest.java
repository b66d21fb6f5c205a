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
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The background service while the game is away: its worker counts a tick a second, and its alarm
 * stores ticks that the game takes when it binds.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTicksTest {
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
