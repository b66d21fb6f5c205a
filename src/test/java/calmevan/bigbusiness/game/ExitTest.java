package calmevan.bigbusiness.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.db.DBTableUser;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.service.ServiceMain;

/**
 * Back asks to confirm; No goes on playing; Yes saves the city, keeps its copy and ends the
 * process (here the end is refused, so the test JVM stays); once the game has gone, the service's
 * alarm shows the notice of the building that was left under construction.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class ExitTest {
	private static void back(BigBusinessActivity activity) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		GameHost.run(1, null);
	}

	private static void tap(int button) throws InterruptedException {
		GameHost.page("CustomWindow", "tap", String.valueOf(button));
	}

	@SuppressWarnings("removal")
	@Test
	public void backAsksFirstThenYesSavesTheCityAndExits() throws Exception {
		final BigBusinessActivity activity = CityPages.startCity();
		// Past level 1 the game keeps a copy of its save.
		UserData.getInstance().setExperienceForLevel(2);
		UserData.getInstance().save();
		final File copy = new File(activity.getSavePath(), ".bbsave");

		int loaded = CityPages.count();
		back(activity);
		assertEquals(1, CityPages.since(loaded, JSONObject.quote(LocaleManager.localize("exitQuestion"))).size());
		tap(1);
		GameHost.run(2, null);
		assertFalse(activity.isDestroyed());
		assertFalse(copy.exists());

		// A house is left with three seconds of its construction to go.
		final PlacedBuilding house = (PlacedBuilding) GameLogic.placeObject(ElementTable.getInstance().getElement(422), 30, 30, false, MoneyType.MONEY1).getPayload();
		GameTimer.advanceTime(house.getTimeLeft() - 3);
		loaded = CityPages.count();
		back(activity);
		assertEquals(1, CityPages.since(loaded, JSONObject.quote(LocaleManager.localize("exitQuestion"))).size());
		final List<Integer> exits = new ArrayList<Integer>();
		final SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(0);
		} finally {
			System.setSecurityManager(before);
		}

		assertTrue(exits.size() > 0);
		assertEquals(0, (int) exits.get(0));
		assertTrue(copy.exists());
		assertNull(BigBusinessActivity.getInstance());

		// The encrypted database that the next start reads holds the city as it was left.
		assertEquals(UserData.getInstance().getMoney1(), DB.getInstance().getTableUser().getUser().get(DBTableUser.FIELD_MONEY1));
		assertEquals(UserMap.getInstance().getObjects().size(), DB.getInstance().getTableUserObjects().selectAll(UserMap.getInstance().getLand().getLandId()).size());

		// The system unbinds the gone game from the service, whose alarm then shows the notice once
		// the house's seconds have passed.
		ServiceMain.getInstance().onUnbind(null);
		GameHost.run(3.5, null);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		alarms.getNextScheduledAlarm().operation.send();
		GameHost.run(0.5, null);
		final List<Notification> notices = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notices.size());
		assertEquals(house.getElement().getName() + ": " + LocaleManager.localize("buildCompleteNotice"), notices.get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
