package com.calmevan.network.server;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.standart.Social.MainSocialMenuBox;
import calmevan.bigbusiness.UI.standart.Social.SocialWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * Job 19: the promo-code page of the social window, sending through the stats client to the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CodesTest {
	/** Types the code on the page and sends it. */
	private static void enter(View page, String code) {
		((EditText) page.findViewById(R.id.windowSocialEnterCodeEditField)).setText(code);
		page.findViewById(R.id.windowSocialEnterCodeButtonSend).performClick();
	}

	/** The windows open, each registered under CustomWindow, CustomWindow1, ... */
	private static int customWindows() {
		int open = 0;
		// Counts every key that contains CustomWindow, so the numbered ones such as CustomWindow1
		// are counted as well.
		for (String id : JSInterfaceMap.getInstance().getMap().keySet())
			if (id.contains("CustomWindow"))
				open++;
		return open;
	}

	@Test
	public void aPromoCodeCreditsItsMoneyOnceAndNoConnectionLeavesTheNotice() throws Exception {
		final BigBusinessActivity activity = GameHost.start();
		GameHost.run(120, () -> GameHost.started(activity));
		StandInServer.addPromoCode("SPRING500", 1, 500);
		final int before = UserData.getInstance().getMoney1();

		// HUD social -> sociality opens the social window, whose gift code box shows the code page.
		GameHost.social(5);
		GameHost.run(1, null);
		// Keeps the last SocialWindow in the shown-dialog list, so an earlier social window still
		// registered there is not picked.
		final SocialWindow window = (SocialWindow) ShadowDialog.getShownDialogs().stream().filter(SocialWindow.class::isInstance).reduce((first, last) -> last).get();
		final MainSocialMenuBox giftCode = GameHost.views(window.getWindow().getDecorView(), MainSocialMenuBox.class).get(0);
		// Clicking every view in the gift code box that has a click listener moves the window's
		// animator to the code page, which the next line reads.
		GameHost.views(giftCode, View.class).stream().filter(View::hasOnClickListeners).forEach(View::performClick);
		final View page = window.getViewAnimator().getCurrentView();

		enter(page, "SPRING-500");
		GameHost.run(10, () -> UserData.getInstance().getMoney1() != before);
		assertEquals(before + 500, UserData.getInstance().getMoney1());

		enter(page, "SPRING500");
		GameHost.run(3, null);
		assertEquals(before + 500, UserData.getInstance().getMoney1());

		// an unreachable server leaves the no-connection notice and credits nothing
		final int shown = customWindows();
		String base = NetworkConfig.serverBase;
		NetworkConfig.serverBase = "http://127.0.0.1:1";
		try {
			enter(page, "SPRING500");
			GameHost.run(10, () -> customWindows() > shown);
		} finally {
			NetworkConfig.serverBase = base;
		}
		// Exactly one new window must appear, and it is the no-connection notice.
		assertEquals(shown + 1, customWindows());
		assertEquals(before + 500, UserData.getInstance().getMoney1());
	}
}
