package calmevan.bigbusiness.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.calmevan.network.standin.StandInServer;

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

import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.db.DBTableUser;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Back asks to confirm; No goes on playing; Yes saves the city, uploads its copy and ends the
 * process (here the end is refused, so the test JVM stays).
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

	private static void tap(int button) {
		JSInterfaceMap.getInstance().call("{\"interface\":\"CustomWindow\",\"action\":\"tap\",\"params\":[\"" + button + "\"]}");
	}

	private static long saves() {
		return StandInServer.getRequests().stream().filter(r -> r.contains("save.php?action=save")).count();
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
		assertEquals(0, saves());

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
		GameHost.run(10, () -> saves() > 0);

		assertTrue(exits.size() > 0);
		assertEquals(0, (int) exits.get(0));
		assertTrue(copy.exists());
		assertEquals(1, saves());

		// The encrypted database that the next start reads holds the city as it was left.
		assertEquals(UserData.getInstance().getMoney1(), DB.getInstance().getTableUser().getUser().get(DBTableUser.FIELD_MONEY1));
		assertEquals(UserMap.getInstance().getObjects().size(), DB.getInstance().getTableUserObjects().selectAll(UserMap.getInstance().getLand().getId()).size());
	}
}
