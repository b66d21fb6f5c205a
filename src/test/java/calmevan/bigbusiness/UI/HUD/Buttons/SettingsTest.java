package calmevan.bigbusiness.UI.HUD.Buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.game.CityPages;
import calmevan.bigbusiness.game.GameHost;
import calmevan.bigbusiness.gamelogic.logic.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.db.DB;

/**
 * HUD options (quality, sound, music) and the zoom: each changes the city or the sound, and the options are kept in the settings table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = CityPages.class)
public class SettingsTest {
	@Test
	public void optionsAndZoomChangeTheCityAndTheOptionsAreKept() throws Exception {
		final BigBusinessActivity activity = CityPages.startCity();
		final StandardHud hud = StandardHud.getInstance();
		final ExpandButton options = hud.getSettingsButton();
		options.getChildAt(options.getChildCount() - 1).performClick();
		GameHost.run(1, null);

		final boolean sound = GameSettings.isSoundOn();
		options.getSubButtons().get(2).performClick();
		assertEquals(!sound, GameSettings.isSoundOn());
		final boolean music = GameSettings.isMusicOn();
		options.getSubButtons().get(3).performClick();
		assertEquals(!music, GameSettings.isMusicOn());
		final int quality = GameSettings.getQuality();
		options.getSubButtons().get(1).performClick();
		assertEquals(1 - quality, GameSettings.getQuality());
		// Buildings show at first, as the settings hold; the first option hides them.
		assertTrue(GameSettings.isShowBuildings());
		options.getSubButtons().get(0).performClick();
		assertFalse(GameSettings.isShowBuildings());
		final Map<String, Object> kept = DB.getInstance().getTableSettings().getSettings();
		assertEquals(!sound ? 1 : 0, kept.get("sound"));
		assertEquals(!music ? 1 : 0, kept.get("music"));
		assertEquals(1 - quality, kept.get("quality"));
		assertEquals(0, kept.get("show_buildings"));

		// The bubbles button's first press leaves only the error bubbles: the idle farm's bubble
		// no longer shows.
		final BuildingEntity farm = UserMap.getInstance().getObjectsOfType(19).get(0).getView();
		assertTrue(farm.isShown());
		hud.getHideBubblesButton().performClick();
		assertFalse(farm.isShown());

		// Zoom: from 1.5 the camera moves out to 0.5.
		assertEquals(1.5f, activity.getCamera().getZoomFactor(), 0f);
		hud.getZoom().performClick();
		assertEquals(0.5f, activity.getCamera().getTargetZoomFactor(), 0f);
	}
}
