package calmevan.bigbusiness.UI.HUD.SharePart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calmevan.network.bank.BankData;
import com.calmevan.network.sales.Sales;
import com.calmevan.network.standin.StandInServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.anddev.andengine.util.path.Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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
import calmevan.bigbusiness.gamelogic.dispatch.TutorialController;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.GameTimer;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.map.BuildManager;
import calmevan.bigbusiness.objects.ItemDrop;

/**
 * Job 16: the offers of stock.php, loaded when the tutorial ends, show as SharePanel icons whose
 * windows sell them: a set with a coins gift, a single building, and doubled bank packs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class SalesTest {

	private static ShareIcon icon(String key) {
		return StandardHud.getInstance().getSharePanel().content.stream().filter(icon -> icon.key.equals(key)).findFirst().orElse(null);
	}

	/** Taps the set window's box of the element, then the building card's coins button. */
	private static ColoredMoneyButton buyButton(Slider slider, int element) throws InterruptedException {
		for (int i = 0; i < slider.getContentScreen().getAdapter().getCount(); i++) {
			final View box = slider.getContentScreen().getAdapter().getView(i, null, slider.getContentScreen());
			if (((Element) ((PBox) box.getTag()).item).getId() == element)
				slider.getContentScreen().performItemClick(box, i, i);
		}
		GameHost.run(0.5, null);
		assertTrue(HouseInformationWindow.getInstance().isShowing());
		return GameHost.views(HouseInformationWindow.getInstance().getWindow().getDecorView(), ColoredMoneyButton.class).get(0);
	}

	@Test
	public void offersLoadedAtTheTutorialsEndShowAsIconsWhoseWindowsSellThem() throws Exception {
		StandInServer.setSales("{\"set\":[{\"id\":\"4-set\",\"notpaid\":0,\"d\":60,\"elems\":[300,301],\"elems_m1\":[20,40],\"elems_m2\":[0,0],"
				+ "\"elems_n\":[1,0],\"win_elem\":0,\"win_m1\":500,\"win_m2\":0}],"
				+ "\"one\":[{\"id\":\"2-one\",\"notpaid\":0,\"d\":60,\"elems\":[19],\"elems_m1\":[30],\"elems_m2\":[0]}],"
				+ "\"x2\":[{\"id\":\"6-x2\",\"notpaid\":0,\"d\":60,\"m1\":\"1:2\",\"m2\":\"\"}]}");
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		final UserData user = UserData.getInstance();
		final SharePanel panel = StandardHud.getInstance().getSharePanel();

		// The tutorial's finish step asks stock.php; only the set starts at once, the others wait for their drop.
		user.setTutor(Integer.MAX_VALUE);
		user.save();
		TutorialController.getInstance().showStep(user.getTutor());
		GameHost.run(15, () -> !panel.content.isEmpty());
		assertTrue(StandInServer.getRequests().toString(), StandInServer.getRequests().contains(
				"/mobile/stock.php?uid=0123456789abcdef&level=" + user.getLevel() + "&user_id=" + user.getGameUserId() + "&dataversion=60"));
		assertEquals(1, panel.content.size());
		assertTrue(icon("4-set").isShown());

		// The set's icon opens the share window; its gift icon shows the prize and what it asks.
		icon("4-set").performClick();
		GameHost.run(0.5, null);
		final ShareWindow share = ShareWindow.getInstance();
		assertTrue(share.isShowing());
		share.findViewById(R.id.swshare_icon).performClick();
		GameHost.run(0.5, null);
		final List<String> gift = GameHost.texts(GiftElemWindow.getInstance().getWindow().getDecorView());
		assertTrue(gift.toString(), gift.containsAll(List.of(LocaleManager.localize("shareCoins"), "+500", "Tree", "0/1")));
		GiftElemWindow.getInstance().dismiss();

		// The flower bed asks a higher level: its button is blocked and buys nothing.
		final Slider slider = (Slider) share.findViewById(R.id.swshare_slider);
		final int money1 = user.getMoney1();
		final ColoredMoneyButton blocked = buyButton(slider, 301);
		assertFalse(blocked.isEnabled());
		blocked.performClick();
		GameHost.run(0.5, null);
		assertEquals(money1, user.getMoney1());
		assertEquals(0, UserMap.getInstance().getObjectsOfType(301).size());

		// The tree costs the offer's 20 coins, and building it wins the set's gift of 500 coins.
		icon("4-set").performClick();
		GameHost.run(0.5, null);
		final int trees = UserMap.getInstance().getObjectsOfType(300).size();
		final ColoredMoneyButton buy = buyButton(slider, 300);
		assertTrue(GameHost.texts(buy).toString(), GameHost.texts(buy).contains(LocaleManager.localize("CollectionsBuyNow").replace("@?", "20")));
		buy.performClick();
		GameHost.run(0.5, null);
		BuildManager.finishBuild(true);
		GameHost.run(1, null);
		assertEquals(trees + 1, UserMap.getInstance().getObjectsOfType(300).size());
		assertEquals(money1 - 20 + 500, user.getMoney1());

		// Once the game's clock has passed the time of a drop, a building update drops one waiting offer,
		// and picking the drop up starts it.
		final Field ticks = GameTimer.class.getDeclaredField("tickCount");
		ticks.setAccessible(true);
		for (int i = 2; i <= 3; i++) {
			final int shown = i;
			ticks.setInt(null, ticks.getInt(null) + 300);
			Sales.getNonExecutedSale(new Point(400, 240));
			GameHost.run(0.5, null);
			ItemDrop.ForceUpAll();
			GameHost.run(3, () -> panel.content.size() == shown);
		}
		assertTrue(icon("2-one") != null && icon("6-x2") != null);

		// The single offer opens the small share window with its building.
		icon("2-one").performClick();
		GameHost.run(0.5, null);
		assertTrue(SmallShareWindow.getInstance().isShowing());
		assertTrue(GameHost.texts(SmallShareWindow.getInstance().getWindow().getDecorView()).contains("Cottage"));
		SmallShareWindow.getInstance().dismiss();

		// The doubled packs are asked of the market, whose stand-in answers unpaid: nothing is credited.
		icon("6-x2").performClick();
		GameHost.run(0.5, null);
		GameHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
				.filter(text -> text.getText().toString().equals(LocaleManager.localize("ToBankRoubles"))).forEach(text -> ((View) text.getParent()).performClick());
		GameHost.run(0.5, null);
		final List<TransactionBox> packs = GameHost.views(TransactionWindow.getInstance().getWindow().getDecorView(), TransactionBox.class);
		final int doubled = 2 * (BankData.MONEY_1.getAmount(0) + BankData.MONEY_1.getBonus(0));
		assertTrue(GameHost.texts(packs.get(0)).toString(), GameHost.texts(packs.get(0)).contains(String.valueOf(doubled)));
		final int coins = user.getMoney1();
		packs.get(0).performClick();
		packs.get(2).performClick();
		GameHost.run(1, null);
		final List<String> asked = ShadowLog.getLogsForTag("BillingService").stream().map(item -> item.msg).collect(Collectors.toList());
		assertTrue(asked.toString(), asked.contains("purchase of com.elravo.bigbusiness.money" + doubled + " is not paid"));
		assertEquals(2, asked.size());
		assertEquals(coins, user.getMoney1());
	}
}
