package calmevan.bigbusiness.UI.HUD.windows.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.QuestPart.QuestIcon;
import calmevan.bigbusiness.UI.HUD.QuestPart.QuestPanelAnimations;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.Shop.ShopWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.buildings.BuildMenuType;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

/**
 * Job 12: a player past the tutorial starts the game and sees the quest icons; an icon opens the
 * quest window, whose task leads to the shop; the quest done by building its house is
 * congratulated and paid; the diary lists it and opens the next quest; the social quest's window
 * offers skip, which closes it; the diary's X closes the diary.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class QuestsTest {


	private static QuestIcon icon(int questId) {
		for (QuestIcon icon : StandardHud.getInstance().getQuestPanel().getIcons())
			if (icon.getQuestData().getDefinition().getQuestId() == questId)
				return icon;
		return null;
	}

	@Test
	public void aQuestIsTakenLedToTheShopPaidOnCompletionListedInTheDiaryAndTheSocialOneSkipped() throws Exception {
		// A player past the tutorial starts the game: the quest panel shows its icons.
		final ActivityController<BigBusinessActivity> controller = GameHost.create();
		final UserData user = UserData.getInstance();
		user.setTutor(Integer.MAX_VALUE);
		user.save();
		final BigBusinessActivity activity = controller.visible().get();
		GameHost.run(120, () -> GameHost.started(activity) && icon(1) != null && icon(1).isShown());
		assertTrue(icon(1).isShown());

		// The first quest's icon takes it and opens its window: build a small house, for money and exp.
		int count = CityPages.count();
		icon(1).performClick();
		GameHost.run(1, null);
		assertTrue(QuestWindow.instance.isShowing());
		assertTrue(QuestManager.getInstance().findActiveQuest(1).isStarted());
		String page = CityPages.since(count, "update(").toString();
		assertTrue(page, page.contains("\"id\":1,") && page.contains("\"elemId\":422"));
		assertTrue(page, page.contains("\"reward\":{\"type\":2,\"exp\":20,\"money1\":300,\"money2\":1"));

		// Its task's button leads to the shop's houses.
		GameHost.page("QuestWindow", "go", "0");
		assertFalse(QuestWindow.instance.isShowing());
		assertTrue(ShopWindow.getInstance().isShowing());
		assertEquals(BuildMenuType.BM_HOUSES.getId(), ShopWindow.getInstance().getActiveTab().getIndex());

		// The house bought there and built completes the quest: the congratulation shows its reward,
		// which is paid.
		final int money1 = user.getMoney1();
		final int money2 = user.getMoney2();
		count = CityPages.count();
		GameHost.buyInShop(422);
		StandardHud.getInstance().getAccept().performClick();
		final PlacedBuilding house = UserMap.getInstance().getObjectsOfType(422).get(0);
		GameTimer.advanceTime(house.getTimeLeft() + 1);
		GameHost.run(10, () -> CongratulationWindow.isShow);
		assertTrue(CongratulationWindow.getInstance().isShowing());
		page = CityPages.since(count, "\"type\":\"quest\"").toString();
		assertTrue(page, page.contains("\"reward\":{\"type\":2,\"exp\":20,\"money1\":300,\"money2\":1"));
		assertEquals(money1 - house.getElement().getConfig().getMoney1() + 300, user.getMoney1());
		assertEquals(money2 + 1, user.getMoney2());
		assertNull(QuestManager.getInstance().findActiveQuest(1));
		CongratulationWindow.getInstance().hide();

		// The story book opens the diary: the first quest finished, the second one active.
		count = CityPages.count();
		StandardHud.getInstance().getStoryBook().performClick();
		GameHost.run(1, null);
		assertTrue(DiaryWindow.instance.isShowing());
		page = CityPages.since(count, "update(").toString();
		assertTrue(page, page.contains("{\"id\":1,\"image\":\"q1.png\",\"active\":false,\"finished\":true}"));
		assertTrue(page, page.contains("{\"id\":2,\"image\":\"q2.png\",\"active\":true,\"finished\":false}"));

		// Its second quest, tapped, is taken and shown in the quest window, which offers no skip.
		count = CityPages.count();
		DiaryWindow.instance.click("1");
		GameHost.run(1, null);
		// the quest panel's icons play their animations; the taken quest's one opens its window too
		for (int i = 0; i < 50 && QuestPanelAnimations.isAnimationRunning(); i++)
			GameHost.pass(activity.getWindow().getDecorView(), 100);
		assertFalse(QuestPanelAnimations.isAnimationRunning());
		assertTrue(QuestManager.getInstance().findActiveQuest(2).isStarted());
		assertTrue(QuestWindow.instance.isShowing());
		page = CityPages.since(count, "update(").toString();
		assertTrue(page, page.contains("\"id\":2,") && !page.contains("\"skip\""));
		QuestWindow.instance.hide();

		// The Facebook quest's window offers skip; skipping costs nothing and finishes the
		// quest.
		final QuestProgress social = icon(41).getQuestData();
		count = CityPages.count();
		icon(41).performClick();
		GameHost.run(1, null);
		assertTrue(CityPages.since(count, "update(").toString().contains("\"skip\""));
		GameHost.page("QuestWindow", "skip");
		assertTrue(social.isFinished());
		assertEquals(money2 + 1, user.getMoney2());

		// The diary's page has an X that hides the window.
		assertTrue(new String(activity.getAssets().open("UI/DiaryWindow.html").readAllBytes(), StandardCharsets.UTF_8).contains("onclick=\"DiaryWindow.hide();\""));
		StandardHud.getInstance().getStoryBook().performClick();
		GameHost.run(1, null);
		assertTrue(DiaryWindow.instance.isShowing());
		DiaryWindow.instance.hide();
		GameHost.run(0.5, null);
		assertFalse(DiaryWindow.instance.isShowing());
	}
}
