/*
 * Runs the city in a Russian landscape configuration, opens the FAQ through the HUD social menu
 * and checks which file the window's WebView loaded last. The expected asset path contains "ru",
 * so it depends on the ru qualifier in @Config.
 */
package calmevan.bigbusiness.UI.standart.Faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;

/**
 * HUD social -> faq on a device set to Russian: the FAQ window opens on the Russian page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ru-w800dp-h480dp-land", shadows = CityPages.class)
public class FaqTest {
	@Test
	public void faqOpensThePageInThePlayersLanguage() throws Exception {
		CityPages.startCity();

		GameHost.social(2);
		GameHost.run(1, null);

		assertTrue(FaqWindow.getInstance().isShowing());
		// The page is taken to be the first child of the window's content view; a different layout
		// would make this cast fail.
		final WebView page = (WebView) FaqWindow.getInstance().getContent().getChildAt(0);
		assertEquals("file:///android_asset/UI/faq/ru/faq.html", shadowOf(page).getLastLoadedUrl());
	}
}
