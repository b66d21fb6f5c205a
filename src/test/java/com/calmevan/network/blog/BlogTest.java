package com.calmevan.network.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.standart.Blog.BlogWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * HUD social -> blog: the blog window, filled from the news the stand-in server was given (an AMF3
 * answer); without a network the button says there is no internet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class BlogTest {
	@Test
	public void theBlogButtonShowsTheServersRecordsAndOfflineSaysThereIsNoInternet() throws Exception {
		final BigBusinessActivity activity = CityPages.startCity();
		// The body holds markup and the picture lies under the server base; the second record's
		// time is 86400 seconds, one day, later.
		StandInServer.addNews(1, "Grand opening", "The <b>harbour</b> is open", NetworkConfig.serverBase + "/news/1.png", 1700000000L);
		StandInServer.addNews(2, "New factories", "Three more", NetworkConfig.serverBase + "/news/2.png", 1700086400L);

		GameHost.social(3);
		// Polls up to 20 seconds until the later title shows, since the news arrives from the
		// server.
		GameHost.run(20, () -> GameHost.texts(BlogWindow.getInstance().getSliderContent()).contains("New factories"));
		final List<String> texts = GameHost.texts(BlogWindow.getInstance().getSliderContent());
		assertTrue(texts.toString(), texts.contains("Grand opening") && texts.contains("New factories"));
		BlogWindow.getInstance().dismiss();

		// A null active network makes the device read as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Pages counted before the tap, so since() sees only what this second tap loads.
		final int loaded = CityPages.count();
		GameHost.social(3);
		GameHost.run(1, null);
		final List<String> pages = CityPages.since(loaded, "update(");
		assertEquals(pages.toString(), 1, pages.size());
		// The text is matched JSON-quoted, as it appears inside the update call's JSON argument.
		assertTrue(pages.get(0), pages.get(0).contains(JSONObject.quote(LocaleManager.localize("noInternet"))));
	}
}
