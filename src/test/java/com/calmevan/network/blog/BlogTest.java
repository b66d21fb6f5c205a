package com.calmevan.network.blog;

import static org.junit.Assert.assertTrue;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.standin.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.standart.Blog.BlogWindow;
import calmevan.bigbusiness.game.GameHost;

/**
 * The blog window, filled from the news the stand-in server was given (an AMF3 answer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameHost.PageLoadingWebView.class)
public class BlogTest {
	@Test
	public void theBlogWindowGetsTheRecordsOfTheServer() throws Exception {
		GameHost.start();
		GameHost.run(10, null);
		StandInServer.addNews(1, "Grand opening", "The <b>harbour</b> is open", NetworkConfig.serverBase + "/news/1.png", 1700000000L);
		StandInServer.addNews(2, "New factories", "Three more", NetworkConfig.serverBase + "/news/2.png", 1700086400L);

		BlogManager.getInstance().refresh();
		GameHost.run(20, () -> GameHost.texts(BlogWindow.getInstance().getSliderContent()).contains("New factories"));

		List<String> texts = GameHost.texts(BlogWindow.getInstance().getSliderContent());
		assertTrue(texts.toString(), texts.contains("Grand opening") && texts.contains("New factories"));
	}
}
