package calmevan.bigbusiness.gamelogic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.calmevan.network.database.GameDatabase;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.e.quest.QuestManager;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.economy.collection.CollectionManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.model.cars.CarManager;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.pedestrian.PedestrianView;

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
		assertEquals(1f, GameDataLoader.getLoadProgress(), 0f);

		final Element cottage = ElementTable.getInstance().getElement(19);
		assertEquals(3, cottage.getConfig().getLevels().size());
		assertEquals(10, cottage.getConfig().getLevel(1).getContributions().get(0).id);
		assertTrue(ElementTable.getInstance().getElement(600).getConfig().hasResources());

		final Contract bread = ContractManager.getInstance().getContract(3);
		assertEquals(2, bread.getInputs().size());
		assertEquals(5, bread.getInputs().get(1).getResource().getId());
		assertEquals(4, bread.outputs.get(0).getResource().getId());
		assertEquals(5, bread.outputs.get(0).getCount());
		assertEquals(20, bread.factory.getElement().getIndex());

		final Quest savings = QuestManager.getInstance().getQuest(5);
		assertEquals(9, savings.getTasks().get(0).getType());
		assertEquals(10, savings.getTasks().get(1).getType());
		assertFalse(QuestManager.getInstance().getQuest(63).isEnabled());
		assertNotNull(QuestManager.getInstance().getQuest(9999));

		final Collection home = CollectionManager.getInstance().getCollection(1);
		assertEquals(5, home.getItems().size());
		assertEquals("Teapot", home.getItems().get(0).getName());

		assertEquals(4, CarManager.getInstance().getCarMap().size());
		assertEquals(10, ExperienceTable.getInstance().getEntries().size());
		assertArrayEquals(new int[] { 10, 11, 12 }, PedestrianView.frames);
	}

	@Test
	public void localizeGivesTheNamesOfTheDataRowsAndAMissingKeyAsItself() {
		assertEquals("Cottage", LocaleManager.localize("elem_name_19"));
		assertEquals("Cottage", ElementTable.getInstance().getElement(19).getName());
		assertEquals("Wheat", ContractManager.getInstance().getContract(1).outputs.get(0).getResource().getName());
		assertEquals("no_such_key", LocaleManager.localize("no_such_key"));
	}

	@Test
	public void theBotCityOpensThroughTheGamesCipher() throws Exception {
		final InputStream in = activity.getAssets().open("b3ab1775483dfe8c");
		final byte[] data = new byte[in.available()];
		in.read(data);
		in.close();

		final GameDatabase database = GameDatabase.install(activity, "b3ab1775483dfe8c", data);
		final TreeMap<Integer, TreeMap<String, Object>> objects = database.getObjectTable().getObjects(1);
		assertEquals(10, objects.size());
		assertEquals(41, objects.get(1).get("elem_id"));
		assertEquals(1, objects.get(7).get("contract"));
		final TreeMap<String, Object> land = database.getLandTable().getLand(1);
		assertEquals(1, land.get("region"));
		assertEquals(56 * 56, ((byte[]) land.get("land")).length);
		for (TreeMap<String, Object> object : objects.values())
			assertNotNull(ElementTable.getInstance().getElement((Integer) object.get("elem_id")));
		GameDatabase.release();
	}
}
