package com.calmevan.network.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.Point;
import android.view.View;
import android.widget.EditText;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.HUD.windows.JSInterfaceMap;
import calmevan.bigbusiness.UI.standart.Social.EnterCode;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;

/**
 * The promo-code page of the social window, sending through the stats client to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class CodesTest {
	private static void enter(String code) {
		View page = EnterCode.initialize(new Point(800, 480), EnterCode.EnterCodeType.PROMO_CODE, null);
		((EditText) page.findViewById(R.id.windowSocialEnterCodeEditField)).setText(code);
		page.findViewById(R.id.windowSocialEnterCodeButtonSend).performClick();
	}

	@Test
	public void aPromoCodeCreditsItsMoneyOnce() throws Exception {
		GameHost.start();
		GameHost.run(30, () -> UserData.getInstance() != null && UserData.getInstance().getUniqueCode() != null);
		StandInServer.addPromoCode("SPRING500", 1, 500);
		final int before = UserData.getInstance().getMoney1();

		enter("SPRING-500");
		GameHost.run(10, () -> UserData.getInstance().getMoney1() != before);
		assertEquals(before + 500, UserData.getInstance().getMoney1());

		enter("SPRING500");
		GameHost.run(3, null);
		assertEquals(before + 500, UserData.getInstance().getMoney1());
	}

	@Test
	public void anUnreachableServerLeavesTheNoConnectionNotice() throws Exception {
		GameHost.start();
		GameHost.run(30, () -> UserData.getInstance() != null && UserData.getInstance().getUniqueCode() != null);
		final Object shown = JSInterfaceMap.getInstance().getMap().get("CustomWindow");
		final int before = UserData.getInstance().getMoney1();
		String base = NetworkConfig.serverBase;
		NetworkConfig.serverBase = "http://127.0.0.1:1";
		try {
			enter("SPRING500");
			GameHost.run(10, () -> JSInterfaceMap.getInstance().getMap().get("CustomWindow") != shown);
		} finally {
			NetworkConfig.serverBase = base;
		}
		assertNotNull(JSInterfaceMap.getInstance().getMap().get("CustomWindow"));
		assertNotSame(shown, JSInterfaceMap.getInstance().getMap().get("CustomWindow"));
		assertEquals(before, UserData.getInstance().getMoney1());
	}
}
