package calmevan.bigbusiness.UI.HUD.windows.LevelUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.calmevan.network.standin.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.Leveling.LevelingWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.experience.ExperienceEntry;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Job 11: experience that reaches the next level fills the HUD's bar and shows the level-up window
 * with the level's bonus; the "close" action hides it; a tap on the bar opens the level table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class LevelUpTest {
	/** Whether the statistics server got a level-up with the given parameter. */
	private static boolean reported(String parameter) {
		return StandInServer.getRequests().stream().anyMatch(r -> r.startsWith("/gistat/") && r.contains("m=lu") && r.contains(parameter));
	}

	@Test
	public void experienceToTheNextLevelShowsTheLevelUpWindowAndTheBarOpensTheLevelTable() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		final ExperienceEntry next = ExperienceTable.getInstance().getEntryForLevel(user.getLevel() + 1);
		final ExperienceEntry after = ExperienceTable.getInstance().getEntryForLevel(next.getLevel() + 1);
		final int gained = next.getExp() + (after.getExp() - next.getExp()) / 2;
		final int pages = CityPages.count();

		// The game's award path (addExp, then save), off the UI thread as the engine's calls are.
		final Thread award = new Thread(() -> {
			user.addExp(gained - user.getExp());
			user.save();
		});
		award.start();
		award.join();
		GameHost.run(5, () -> LevelUpWindow.isShow && LevelUpWindow.getInstance().isShowing());
		assertEquals(next.getLevel(), user.getLevel());
		// The statistics server is told of the level in the background.
		GameHost.run(10, () -> reported("p0=" + next.getLevel()));
		assertTrue(StandInServer.getRequests().toString(), reported("p0=" + next.getLevel()));
		final List<String> hud = GameHost.texts(StandardHud.getInstance().getHud());
		assertTrue(hud.toString(), hud.contains(gained + "/" + after.getExp()));
		assertTrue(hud.toString(), hud.contains(String.valueOf(next.getLevel())));
		// Half the way to the level after fills half the bar's line.
		final View bar = (View) activity.findViewById(R.id.bar_experience_background).getParent();
		final int line = bar.getLayoutParams().width - 14 - bar.getLayoutParams().height / 2;
		assertEquals(line / 2.0, activity.findViewById(R.id.bar_experience_fillline).getLayoutParams().width, 1);

		// The window shows the new level, its bonus and the buildings it opens.
		assertTrue(LevelUpWindow.getInstance().isShowing());
		final List<String> scripts = CityPages.since(pages, "setMoney(");
		assertEquals(scripts.toString(), 1, scripts.size());
		assertTrue(scripts.get(0), scripts.get(0).contains("','" + next.getLevel() + "', '"));
		assertTrue(scripts.get(0), scripts.get(0).contains("setMoney(" + next.getBonus1() + "," + next.getBonus2() + ")"));
		assertFalse(next.getBuildings().isEmpty());
		for (Element building : next.getBuildings())
			assertTrue(building.getName(), scripts.get(0).contains("\"name\":\"" + building.getName() + "\""));

		GameHost.page("LevelUpWindow", "close");
		GameHost.run(0.5, null);
		assertFalse(LevelUpWindow.isShow || LevelUpWindow.getInstance().isShowing());

		// A tap on the experience bar opens the table of levels.
		assertTrue(bar.performClick());
		GameHost.run(0.5, null);
		final Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window instanceof LevelingWindow && window.isShowing());
		final ListView table = GameHost.views(window.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(ExperienceTable.getInstance().getEntries().size(), table.getCount());
		final List<String> row = GameHost.texts(table.getChildAt(1));
		assertTrue(row.toString(), row.contains(String.valueOf(next.getExp())));
	}
}
