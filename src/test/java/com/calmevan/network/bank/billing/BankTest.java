package com.calmevan.network.bank.billing;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.calmevan.network.bank.BankData;
import com.calmevan.network.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.standart.transaction.TransactionBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

/**
 * The bank's packs, bought through the market's stand-in, which never grants a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class BankTest {
	/** A market that answers paid: only this test code makes one. */
	private static final class PaidBillingService extends BillingService {
		@Override
		public boolean requestPurchase(String sku) {
			BillingDispatcher.dispatchResult(ResponseCode.RESULT_OK);
			BillingDispatcher.dispatchPurchaseState(PurchaseState.PURCHASED, sku, "order-1", System.currentTimeMillis(), "payload");
			return true;
		}
	}

	private static BigBusinessActivity startWithBilling() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(30, () -> activity.isLoadComplete() && activity.getBilling().getBillingService() != null);
		return activity;
	}

	private static void choosePack(MoneyType type, BankData data, int pack) {
		new TransactionBox(pack, type, data.getAmount(pack), data.getBonus(pack), data.getPrice(pack), 1, new Point(640, 72)).performClick();
	}

	private static int reportedPayments() {
		int reported = 0;
		for (String request : StandInServer.getRequests())
			if (request.contains("billing.php"))
				reported++;
		return reported;
	}

	@Test
	public void choosingAPackEndsUnpaidAndCreditsNothingButAPaidOrderOnce() throws Exception {
		final BigBusinessActivity activity = startWithBilling();
		final int money1 = UserData.getInstance().getMoney1();
		final int money2 = UserData.getInstance().getMoney2();
		final int reported = reportedPayments();

		choosePack(MoneyType.MONEY1, BankData.MONEY_1, 1);
		choosePack(MoneyType.MONEY2, BankData.MONEY_2, 0);
		GameHost.run(2, null);

		assertEquals(money1, UserData.getInstance().getMoney1());
		assertEquals(money2, UserData.getInstance().getMoney2());
		assertEquals(reported, reportedPayments());

		// a paid order is credited once, whatever times the market reports it
		activity.getBilling().setBillingService(new PaidBillingService());

		choosePack(MoneyType.MONEY1, BankData.MONEY_1, 1);
		GameHost.run(5, () -> UserData.getInstance().getMoney1() != money1);
		choosePack(MoneyType.MONEY1, BankData.MONEY_1, 1);
		GameHost.run(2, null);

		assertEquals(money1 + BankData.MONEY_1.getAmount(1) + BankData.MONEY_1.getBonus(1), UserData.getInstance().getMoney1());
	}
}
