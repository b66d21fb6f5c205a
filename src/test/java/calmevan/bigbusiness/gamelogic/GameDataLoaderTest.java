/*
 * Creates BigBusinessActivity and runs GameDataLoader before each test, then checks the loaded
 * tables: the load progress, localized element names, and a database asset installed through
 * GameDatabase whose objects and land are read back. Each test relies on the tables that
 * loadGameData fills in the @Before step.
 */
package calmevan.bigbusiness.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.calmevan.network.database.GameDatabase;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.locale.LocaleManager;

@RunWith(RobolectricTestRunner.class)
public class GameDataLoaderTest {
	private static BigBusinessActivity activity;

	@Before
	public void load() {
		activity = Robolectric.buildActivity(BigBusinessActivity.class).create().get();
		LocaleManager.getLanguage();
		GameDataLoader.loadGameData();
	}

	@Test
	public void everyTableLoadsAndTheProgressReachesOne() {
		// The delta of zero demands exactly 1, so a load that stops short of any table fails here.
		assertEquals(1f, GameDataLoader.getLoadProgress(), 0f);
	}

	@Test
	public void localizeGivesTheNamesOfTheDataRowsAndAMissingKeyAsItself() {
		// Element 19's name must be the localized text of its key, which shows names are resolved
		// while loading.
		assertEquals(LocaleManager.localize("elem_name_19"), ElementTable.getInstance().getElement(19).getName());
		assertEquals("no_such_key", LocaleManager.localize("no_such_key"));
	}

	@Test
	public void theBotCityOpensThroughTheGamesCipher() throws Exception {
		final InputStream in = activity.getAssets().open("b3ab1775483dfe8c");
		final byte[] data = new byte[in.available()];
		in.read(data);
		in.close();

		final GameDatabase database = GameDatabase.install(activity, "b3ab1775483dfe8c", data);
		// Objects of land 1; an empty map would mean the asset did not open or decode.
		final TreeMap<Integer, TreeMap<String, Object>> objects = database.getObjectTable().getObjects(1);
		assertFalse(objects.isEmpty());
		// one byte a tile of the map
		assertEquals(GameSettings.mapBounds.size.x * GameSettings.mapBounds.size.y, ((byte[]) database.getLandTable().getLand(1).get("land")).length);
		// Every placed object's elem_id must name an element that loadGameData loaded.
		for (TreeMap<String, Object> object : objects.values())
			assertNotNull(ElementTable.getInstance().getElement((Integer) object.get("elem_id")));
		GameDatabase.release();
	}
}
