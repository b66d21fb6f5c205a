package calmevan.bigbusiness.UI.standart.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calmevan.network.levels.AchievementBase;
import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.levels.AchievementTier;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.UI.HUD.windows.quest.CongratulationWindow;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.map.BuildManager;

/**
 * Job 14: decorations bought in the city count towards their achievement, whose row in the HUD's
 * achievements window shows the progress; reaching the goal pays the tier's award once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class AchievementsTest {
	/** Counts the decorations bought (BuildManager's counter 8). */
	private static final int DECORATIONS = 12;

	private static void buyTree() throws InterruptedException {
		BuildManager.startBuild(300, MoneyType.MONEY1);
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(0.5, null);
	}

	/** Opens the window from the HUD and returns the texts of the achievement's row. */
	private static List<String> row(AchievementBase achievement) throws InterruptedException {
		assertTrue(StandardHud.getInstance().getCollectionsAndAchievements().getSubButtons().get(1).performClick());
		GameHost.run(0.5, null);
		final AchievementWindow window = AchievementWindow.getInstance();
		assertTrue(window.isShowing());
		final ListView list = GameHost.views(window.getWindow().getDecorView(), ListView.class).get(0);
		int position = 0;
		while (position < list.getCount() && list.getAdapter().getItem(position) != achievement)
			position++;
		list.setSelection(position);
		GameHost.run(0.5, null);
		final List<String> texts = GameHost.texts(list.getChildAt(position - list.getFirstVisiblePosition()));
		window.dismiss();
		GameHost.run(0.2, null);
		return texts;
	}

	@Test
	public void boughtDecorationsShowAsProgressAndTheGoalPaysItsAwardOnce() throws Exception {
		GameHost.startPastTutorial();
		final UserData user = UserData.getInstance();
		// Tiers are congratulated from level 5.
		user.setExperienceForLevel(5);
		final AchievementBase decorations = AchievementManager.getAllAchievements().get(DECORATIONS);
		final AchievementTier first = decorations.tiers.get(1);
		List<String> texts = row(decorations);
		assertTrue(texts.toString(), texts.contains("0/" + first.requiredValue));

		// A bought tree shows as progress, under the achievement's title (not its text key).
		buyTree();
		texts = row(decorations);
		assertTrue(texts.toString(), texts.contains("1/" + first.requiredValue));
		assertNotEquals(decorations.headerKey, texts.get(0));

		// The purchase that reaches the goal pays the tier's money and points, and is congratulated.
		for (int i = 2; i < first.requiredValue; i++)
			buyTree();
		final int price = ElementTable.getInstance().getElement(300).getConfig().getMoney1();
		int money1 = user.getMoney1();
		int points = user.getAchievePoints();
		// The level-up window that the trees' experience brought (from the top of level 5) is closed.
		assertTrue(LevelUpWindow.isShow);
		GameHost.page("LevelUpWindow", "close", "");
		final int pages = CityPages.count();
		buyTree();
		assertEquals(1, decorations.getCurrentLevel());
		assertEquals(money1 - price + first.rewards.get(0), user.getMoney1());
		assertEquals(points + first.rewards.get(3), user.getAchievePoints());
		GameHost.run(5, () -> CongratulationWindow.isShow && CongratulationWindow.getInstance().isShowing());
		assertTrue(CongratulationWindow.getInstance().isShowing());
		final String page = CityPages.since(pages, "\"type\":\"achievement\"").toString();
		assertTrue(page, page.contains("\"achID\":" + decorations.achievementId));
		CongratulationWindow.getInstance().hide();
		texts = row(decorations);
		assertTrue(texts.toString(), texts.contains(first.requiredValue + "/" + decorations.tiers.get(2).requiredValue));

		// The next purchase counts on towards the next tier and pays nothing more.
		money1 = user.getMoney1();
		buyTree();
		assertEquals(1, decorations.getCurrentLevel());
		assertEquals(money1 - price, user.getMoney1());
		assertEquals(points + first.rewards.get(3), user.getAchievePoints());
	}
}
