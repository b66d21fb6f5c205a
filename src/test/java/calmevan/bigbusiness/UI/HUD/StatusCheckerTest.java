package calmevan.bigbusiness.UI.HUD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.calmevan.network.bank.BankData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.UI.HUD.windows.BasicWindow;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.HUD.windows.actions.ActionsHandler;
import calmevan.bigbusiness.UI.standart.transaction.TransactionWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * StatusChecker on the started game: a failed result opens the pooled page window with the popup
 * for its status, and the page's tap runs the popup's handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = StatusCheckerTest.RecordingWebView.class)
public class StatusCheckerTest {
	/** Keeps every URL a WebView was asked to load, scripts included, in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends GameHost.PageLoadingWebView {
		final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url, Map<String, String> headers) {
			urls.add(url);
			super.loadUrl(url, headers);
		}
	}

	/** The update() data Java sent to the page of the dialog shown last, and its title script. */
	private static JSONObject shownPopup(StringBuilder title) throws Exception {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final List<String> urls = ((RecordingWebView) Shadow.extract(((BasicWindow) dialog).Window)).urls;
		title.append(urls.get(urls.size() - 1));
		final String content = urls.get(urls.size() - 2);
		assertTrue(content, content.contains("CustomWindow/html/CustomWindow.html"));
		return new JSONObject(content.substring(content.indexOf("update(") + 7, content.lastIndexOf(");")));
	}

	@Test
	public void outOfMoneyShowsTheNotEnoughMoneyPopupWhoseButtonOpensTheBankForThatMoney() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		assertTrue(GameHost.started(activity));
		UserData.getInstance().setTutor(Integer.MAX_VALUE);
		UserData.getInstance().save();

		StatusChecker.check(new OperationResult("out of money", MoneyType.MONEY2), null);
		GameHost.run(0.2, null);
		StringBuilder title = new StringBuilder();
		JSONObject popup = shownPopup(title);
		assertTrue(title.toString(), title.toString().contains(LocaleManager.localize("notEnoughMoneyHeader")));
		assertEquals(LocaleManager.localize("notEnoughMoney"), popup.getString("caption"));
		assertEquals(1, popup.getJSONArray("buttons").length());
		assertTrue(popup.toString(), popup.getJSONArray("buttons").getJSONObject(0).toString().contains(LocaleManager.localize("toTheBank")));

		JSInterfaceMap.getInstance().call("{\"interface\":\"CustomWindow\",\"action\":\"tap\",\"params\":[\"0\"]}");
		GameHost.run(0.2, null);
		assertTrue(TransactionWindow.getInstance().isShowing());
		final List<String> texts = GameHost.texts(TransactionWindow.getInstance().getWindow().getDecorView());
		for (int i = 0; i < BankData.MONEY_2.getCount(); i++)
			assertTrue(texts.toString(), texts.contains(String.valueOf(BankData.MONEY_2.getAmount(i))));
		TransactionWindow.getInstance().dismiss();

		// Buying the next region for the second money with none of it ends in the same popup.
		UserData.getInstance().setMoney2Safe(0);
		ActionsHandler.BuyRegion(() -> { throw new AssertionError("the region was bought"); });
		GameHost.run(0.2, null);
		JSInterfaceMap.getInstance().call("{\"interface\":\"CustomWindow\",\"action\":\"tap\",\"params\":[\"1\"]}");
		GameHost.run(0.2, null);
		title = new StringBuilder();
		popup = shownPopup(title);
		assertTrue(title.toString(), title.toString().contains(LocaleManager.localize("notEnoughMoneyHeader")));
		assertEquals(LocaleManager.localize("notEnoughMoney"), popup.getString("caption"));
	}
}
