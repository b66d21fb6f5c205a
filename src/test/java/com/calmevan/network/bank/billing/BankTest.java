/*
 * Starts a game past the tutorial and swaps in a market that reports every purchase as paid,
 * always with the same order id. It then taps the top edge of the screen, picks the coins entry
 * and chooses the same pack twice. The first currency must rise by that pack's amount plus its
 * bonus only once.
 */
package com.calmevan.network.bank.billing;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmevan.network.bank.BankData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.UI.standart.transaction.TransactionBox;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Job 15: the money bar's area opens the bank, whose coins button lists the packs; a pack that the
 * market reports paid is credited once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class BankTest {
	/** A market that answers paid: only this test code makes one. */
	private static final class PaidBillingService extends BillingService {
		@Override
		public boolean requestPurchase(String sku) {
			// Both results are dispatched before requestPurchase returns, and the order id is
			// always "order-1", so a second choice repeats an order already seen.
			BillingDispatcher.dispatchResult(ResponseCode.RESULT_OK);
			BillingDispatcher.dispatchPurchaseState(PurchaseState.PURCHASED, sku, "order-1", System.currentTimeMillis(), "payload");
			return true;
		}
	}

	@Test
	public void aPackChosenFromTheMoneyBarIsCreditedOnceForAPaidOrder() throws Exception {
		final BigBusinessActivity activity = GameHost.startPastTutorial();
		// Waits up to 30 seconds for the game's own billing service, so the swap below replaces an
		// existing service.
		GameHost.run(30, () -> activity.getBilling().getBillingService() != null);
		activity.getBilling().setBillingService(new PaidBillingService());
		final int money1 = UserData.getInstance().getMoney1();

		final View screen = activity.getWindow().getDecorView();
		final long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at half the screen width, 5 pixels from the top, where the money
		// bar lies.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, activity.getScreenSize().x / 2, 5, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, activity.getScreenSize().x / 2, 5, 0));
		GameHost.run(0.5, null);
		GameHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
				.filter(text -> text.getText().toString().equals(LocaleManager.localize("ToBankRoubles"))).forEach(text -> ((View) text.getParent()).performClick());
		GameHost.run(0.5, null);
		final List<TransactionBox> packs = GameHost.views(TransactionWindow.getInstance().getWindow().getDecorView(), TransactionBox.class);
		// One box for each first-currency pack.
		assertEquals(BankData.MONEY_1.getCount(), packs.size());

		// The market reports the same order for each time the pack is chosen.
		packs.get(1).performClick();
		// Waits for the first credit to land, so the second choice is made only after it.
		GameHost.run(5, () -> UserData.getInstance().getMoney1() != money1);
		packs.get(1).performClick();
		GameHost.run(2, null);
		// Pack index 1 credited once; a second credit for the repeated order would add its amount
		// and bonus again.
		assertEquals(money1 + BankData.MONEY_1.getAmount(1) + BankData.MONEY_1.getBonus(1), UserData.getInstance().getMoney1());
	}
}
