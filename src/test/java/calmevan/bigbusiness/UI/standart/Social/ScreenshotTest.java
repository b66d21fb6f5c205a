package calmevan.bigbusiness.UI.standart.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * HUD social -> screenshot: the picture of the city is saved to storage; a post goes through the
 * social stand-in, which is not signed in, so the post fails and its photo award is not paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class ScreenshotTest {
	private static final String MONEY2 = "2<img src='images/icons/money2.png'/>";

	/** Opens the screenshot dialog from the HUD and taps its button as its page would. */
	private static List<String> screenshot(int button) throws Exception {
		final int loaded = CityPages.count();
		GameHost.social(4);
		GameHost.run(1, null);
		GameHost.page("CustomWindow", "tap", String.valueOf(button));
		return CityPages.since(loaded, "update(");
	}

	private static String text(String key) {
		return JSONObject.quote(LocaleManager.localize(key));
	}

	@Test
	public void theScreenIsSavedAndAFailedPostPaysNothing() throws Exception {
		final BigBusinessActivity activity = CityPages.startCity();
		final File folder = new File(activity.getDataPath());
		final int money2 = UserData.getInstance().getMoney2();

		// Save: the dialog offers the award, the picture of the screen is written, success shows.
		List<String> pages = screenshot(1);
		assertEquals(pages.toString(), 2, pages.size());
		assertTrue(pages.get(0), pages.get(0).contains(JSONObject.quote(LocaleManager.localize("screenMessageBonus").replace("@?", MONEY2))));
		assertTrue(pages.get(1), pages.get(1).contains(text("screenDone")));
		final File[] saved = folder.listFiles((dir, name) -> name.startsWith("screenshot_") && name.endsWith(".png"));
		assertEquals(1, saved.length);
		final byte[] png = Files.readAllBytes(saved[0].toPath());
		final Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertNotNull(picture);
		assertEquals(activity.getWindow().getDecorView().getWidth(), picture.getWidth());
		assertEquals(money2, UserData.getInstance().getMoney2());

		// Post: the player is not signed in, so no window follows the dialog and nothing is paid.
		pages = screenshot(0);
		assertEquals(pages.toString(), 1, pages.size());
		assertEquals(money2, UserData.getInstance().getMoney2());
	}
}
