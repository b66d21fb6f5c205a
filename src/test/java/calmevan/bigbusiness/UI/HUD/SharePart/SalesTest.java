/*
 * Drives one game, started with three configured offers, through the share panel's sale windows,
 * and checks prices, the gift, a blocked box and the billing log. The first @Before call starts
 * the game, ends the tutorial and waits for the first icon. Later calls only restore the window
 * manager and service binding saved in static fields, so every test acts on the same activity and
 * UserData. Because the tests run in name order, each one sees the effects of the tests before it.
 * The while loops in the later tests drop only offers that are not yet on the panel, and
 * closeWindows hides any dialog left up so each test starts from the map.
 */
package calmevan.bigbusiness.UI.HUD.SharePart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import com.calmevan.network.bank.BankData;
import com.calmevan.network.sales.Sales;
import com.calmevan.network.standin.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.ColoredMoneyButton;
import calmevan.bigbusiness.UI.standart.Slider;
import calmevan.bigbusiness.UI.standart.ShareWindow.GiftElemWindow;
import calmevan.bigbusiness.UI.standart.ShareWindow.ShareWindow;
import calmevan.bigbusiness.UI.standart.ShareWindow.SmallShareWindow;
import calmevan.bigbusiness.UI.standart.houseInformation.HouseInformationWindow;
import calmevan.bigbusiness.UI.standart.transaction.TransactionBox;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.game.ServiceActivity;
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.e.goods.ContractManager;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.GameLogic;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.service.ServiceMain;

/**
 * Job 16: the offers of stock.php, loaded when the tutorial ends, show as SharePanel icons whose
 * windows sell them: a set with a coins gift, a single building, and doubled bank packs. One game,
 * past its tutorial's end, serves the class, whose tests run in the order of their names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SalesTest {
	private static BigBusinessActivity activity;
	/**
	 * Number of share panel icons once the first icon has appeared after the tutorial; the first
	 * test expects only the set's.
	 */
	private static int iconsAtStart;
	/**
	 * WindowManagerGlobal's default window manager as the game first had it, written back before
	 * each later test.
	 */
	private static Object windowManager;
	/**
	 * The ServiceMain the activity bound to, read by reflection so that its binder can be
	 * registered again for each later test's bindService.
	 */
	private static ServiceMain service;

	/**
	 * Matches icon keys against the offer ids from the sales JSON; returns null while that offer
	 * is not on the panel.
	 */
	private static ShareIcon icon(String key) {
		return StandardHud.getInstance().getSharePanel().content.stream().filter(icon -> icon.key.equals(key)).findFirst().orElse(null);
	}

	/** Taps the set window's box of the element, then the building card's coins button. */
	private static ColoredMoneyButton buyButton(int element) throws InterruptedException {
		// Opens the set's window; the half-second run lets it show before its slider is read.
		icon("4-set").performClick();
		GameHost.run(0.5, null);
		final Slider slider = (Slider) ShareWindow.getInstance().findViewById(R.id.swshare_slider);
		// Every adapter position is built and checked; if no box has the element, nothing is
		// clicked and the assertion on the house window fails.
		for (int i = 0; i < slider.getContentScreen().getAdapter().getCount(); i++) {
			final View box = slider.getContentScreen().getAdapter().getView(i, null, slider.getContentScreen());
			// Each box's tag is a PBox whose item is the Element; its index is compared with the
			// building type, e.g. 300 for the set's tree.
			if (((Element) ((PBox) box.getTag()).item).getIndex() == element)
				slider.getContentScreen().performItemClick(box, i, i);
		}
		GameHost.run(0.5, null);
		assertTrue(HouseInformationWindow.getInstance().isShowing());
		// The first ColoredMoneyButton found in the house window is the one the callers check and
		// tap.
		return GameHost.views(HouseInformationWindow.getInstance().getWindow().getDecorView(), ColoredMoneyButton.class).get(0);
	}

	/**
	 * Lets the game's clock run past a cottage's next residents and past the longest wait between
	 * drops; the tap that moves them in drops a waiting offer, which starts once the drop leaves
	 * the map.
	 */
	private static void dropOffer() throws InterruptedException {
		// The first cottage (type 12) is the building tapped below.
		final PlacedBuilding cottage = UserMap.getInstance().getObjectsOfType(12).get(0);
		// Population is cleared so the cottage's residents have room to move in when it is tapped.
		UserData.getInstance().setPopulationAndSave(0);
		// Aims 301 game ticks ahead; the loop moves the shadow system clock one second per step
		// until the game timer has counted that far.
		final int end = GameTimer.getTickCount() + 301;
		while (GameTimer.getTickCount() < end) {
			final int tick = GameTimer.getTickCount();
			// After each second, the loop sleeps in 1 ms steps, at most 100 times, until the
			// game's timer has seen the change. If a tick never comes, the loop simply adds the
			// next second.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			for (int wait = 0; wait < 100 && GameTimer.getTickCount() == tick; wait++)
				Thread.sleep(1);
		}
		// Lets pending UI work settle before the icons are counted.
		GameHost.run(0.5, null);
		// Icon count before the tap; the wait below ends as soon as the count grows.
		final int shown = StandardHud.getInstance().getSharePanel().content.size();
		GameHost.touch(() -> cottage.getView().refresh());
		// Runs up to 60 seconds of game time. The assertion then demands exactly one new icon, so
		// two offers dropped by one tap would fail it.
		GameHost.run(60, () -> StandardHud.getInstance().getSharePanel().content.size() > shown);
		assertEquals(shown + 1, StandardHud.getInstance().getSharePanel().content.size());
	}

	/**
	 * Runs before every test but starts the game only once; later calls take the early return.
	 */
	@Before
	public void startPastTheTutorialsEnd() throws Exception {
		// The window manager that holds the game's windows, and the game's service, outlive each
		// test, as on a device.
		final Field windows = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("sDefaultWindowManager");
		windows.setAccessible(true);
		// A non-null activity means an earlier test started the game, so its saved window manager
		// and service binder are put back for this test.
		if (activity != null) {
			windows.set(null, windowManager);
			final Application application = RuntimeEnvironment.getApplication();
			// The binder from onBind(null) is what bindService calls for ServiceMain's component
			// will receive.
			shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ServiceMain.class), service.onBind(null));
			return;
		}
		// Sets three offers. 4-set holds elements 300 and 301, priced 20 and 40 in the first
		// money, with a 500-coin prize. 2-one holds element 19 at 30. 6-x2 applies to the
		// first-money packs.
		StandInServer.setSales("{\"set\":[{\"id\":\"4-set\",\"notpaid\":0,\"d\":60,\"elems\":[300,301],\"elems_m1\":[20,40],\"elems_m2\":[0,0],"
				+ "\"elems_n\":[1,0],\"win_elem\":0,\"win_m1\":500,\"win_m2\":0}],"
				+ "\"one\":[{\"id\":\"2-one\",\"notpaid\":0,\"d\":60,\"elems\":[19],\"elems_m1\":[30],\"elems_m2\":[0]}],"
				+ "\"x2\":[{\"id\":\"6-x2\",\"notpaid\":0,\"d\":60,\"m1\":\"1:2\",\"m2\":\"\"}]}");
		activity = GameHost.start();
		// Waits up to 120 seconds for the game to report itself started.
		GameHost.run(120, () -> GameHost.started(activity));
		final UserData user = UserData.getInstance();
		// Setting the tutorial step to Integer.MAX_VALUE, saving it and showing that step ends the
		// tutorial, which is when the offers are requested.
		user.setTutor(Integer.MAX_VALUE);
		user.save();
		TutorialController.getInstance().showStep(user.getTutor());
		// Waits up to 15 seconds for the first offer icon to appear.
		GameHost.run(15, () -> !StandardHud.getInstance().getSharePanel().content.isEmpty());
		iconsAtStart = StandardHud.getInstance().getSharePanel().content.size();
		// Saved only once the game's windows exist, so later tests get back the manager that holds
		// them.
		windowManager = windows.get(null);
		// ServiceActivity's private serviceMain field holds the service the activity bound to.
		final Field bound = ServiceActivity.class.getDeclaredField("serviceMain");
		bound.setAccessible(true);
		service = (ServiceMain) bound.get(activity);
	}

	/** Closes the windows that a test left open, as the player would, and lets them go. */
	@After
	public void closeWindows() throws InterruptedException {
		// Hides each dialog that is still showing; the half-second run then lets the hides take
		// effect before the next test.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialog.hide();
		GameHost.run(0.5, null);
	}

	/**
	 * Checks the request the tutorial's end sent. Its level, game user id and dataversion 60 must
	 * match the current UserData.
	 */
	@Test
	public void offersAreAskedAtTheTutorialsEndAndOnlyTheSetStartsAtOnce() {
		final UserData user = UserData.getInstance();
		assertTrue(StandInServer.getRequests().toString(), StandInServer.getRequests().contains(
				"/mobile/stock.php?uid=0123456789abcdef&level=" + user.getLevel() + "&user_id=" + user.getGameUserId() + "&dataversion=60"));
		// Only 4-set starts at once; 2-one and 6-x2 have to be dropped.
		assertEquals(1, iconsAtStart);
		assertTrue(icon("4-set").isShown());
	}

	@Test
	public void offersWaitingDropOneAtATimeOnceTheirTimeHasPassed() throws Exception {
		// Each dropOffer asserts exactly one new icon, so reaching both waiting offers this way
		// shows that they came one at a time.
		while (icon("2-one") == null || icon("6-x2") == null)
			dropOffer();
	}

	@Test
	public void setBuildingOfAHigherLevelIsBlockedAndBuysNothing() throws Exception {
		final int money1 = UserData.getInstance().getMoney1();
		// Element 301 is the set's second building. Its button must be disabled, and a click must
		// change neither the first money nor the count of type-301 buildings.
		final ColoredMoneyButton blocked = buyButton(301);
		assertFalse(blocked.isEnabled());
		blocked.performClick();
		GameHost.run(0.5, null);
		assertEquals(money1, UserData.getInstance().getMoney1());
		assertEquals(0, UserMap.getInstance().getObjectsOfType(301).size());
	}

	@Test
	public void setGiftIconShowsThePrizeAndWhatItAsks() throws Exception {
		icon("4-set").performClick();
		GameHost.run(0.5, null);
		assertTrue(ShareWindow.getInstance().isShowing());
		// The window's icon opens the gift window, which must list the 500-coin prize and the one
		// tree still to be built, shown as 0/1.
		ShareWindow.getInstance().findViewById(R.id.swshare_icon).performClick();
		GameHost.run(0.5, null);
		final List<String> gift = GameHost.texts(GiftElemWindow.getInstance().getWindow().getDecorView());
		assertTrue(gift.toString(), gift.containsAll(List.of(LocaleManager.localize("shareCoins"), "+500", "Tree", "0/1")));
	}

	@Test
	public void setTreeCostsTheOffersPriceAndBuildingItWinsTheGift() throws Exception {
		final int money1 = UserData.getInstance().getMoney1();
		final int trees = UserMap.getInstance().getObjectsOfType(300).size();
		final ColoredMoneyButton buy = buyButton(300);
		// The caption is the localized CollectionsBuyNow with its @? placeholder replaced by the
		// set's price of 20.
		assertTrue(GameHost.texts(buy).toString(), GameHost.texts(buy).contains(LocaleManager.localize("CollectionsBuyNow").replace("@?", "20")));
		buy.performClick();
		GameHost.run(0.5, null);
		// Accept places the tree; building it meets the gift's 0/1 requirement.
		StandardHud.getInstance().getAccept().performClick();
		GameHost.run(1, null);
		assertEquals(trees + 1, UserMap.getInstance().getObjectsOfType(300).size());
		// E.g. 1000 coins become 1000 - 20 + 500 = 1480: the price is taken and the prize is
		// given.
		assertEquals(money1 - 20 + 500, UserData.getInstance().getMoney1());
	}

	@Test
	public void singleOfferOpensTheSmallShareWindowWithItsBuilding() throws Exception {
		// Drops offers only if 2-one is not already on the panel from an earlier test.
		while (icon("2-one") == null)
			dropOffer();
		icon("2-one").performClick();
		GameHost.run(0.5, null);
		assertTrue(SmallShareWindow.getInstance().isShowing());
		final List<String> texts = GameHost.texts(SmallShareWindow.getInstance().getWindow().getDecorView());
		// The window must name the offer's building, element 19.
		assertTrue(texts.contains("Farm"));
		// The offer is described in words, not by its locale key.
		assertFalse(texts.toString(), texts.contains("offerSingleBuilding"));
	}

	@Test
	public void x2PacksAreAskedOfTheMarketWhichLeavesThemUnpaid() throws Exception {
		// Drops offers only if 6-x2 is not already on the panel.
		while (icon("6-x2") == null)
			dropOffer();
		final UserData user = UserData.getInstance();
		icon("6-x2").performClick();
		GameHost.run(0.5, null);
		// Clicks the parent of each text reading the localized ToBankRoubles, which opens the
		// bank's transaction window.
		GameHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
				.filter(text -> text.getText().toString().equals(LocaleManager.localize("ToBankRoubles"))).forEach(text -> ((View) text.getParent()).performClick());
		GameHost.run(0.5, null);
		final List<TransactionBox> packs = GameHost.views(TransactionWindow.getInstance().getWindow().getDecorView(), TransactionBox.class);
		// The first pack's amount plus bonus, doubled; e.g. amount 100 with bonus 10 must show as
		// 220.
		final int doubled = 2 * (BankData.MONEY_1.getAmount(0) + BankData.MONEY_1.getBonus(0));
		assertTrue(GameHost.texts(packs.get(0)).toString(), GameHost.texts(packs.get(0)).contains(String.valueOf(doubled)));
		final int coins = user.getMoney1();
		// Two packs are tapped. Each tap logs one BillingService line, hence the size of 2, and
		// the unpaid purchase adds no coins.
		packs.get(0).performClick();
		packs.get(2).performClick();
		GameHost.run(1, null);
		final List<String> asked = ShadowLog.getLogsForTag("BillingService").stream().map(item -> item.msg).collect(Collectors.toList());
		assertTrue(asked.toString(), asked.contains("purchase of com.elravo.bigbusiness.money" + doubled + " is not paid"));
		assertEquals(2, asked.size());
		assertEquals(coins, user.getMoney1());
	}
}
