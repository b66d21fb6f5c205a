/*
 * Creates the game activity before each test, then checks two things. Every element's texture pack
 * must yield its "_up_" and "_color_" sprite for each of its levels. Every part of a loaded
 * animation's frames must name a rectangle in that animation's texture.
 */
package calmevan.bigbusiness.texture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.util.path.Point;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calmevan.bigbusiness.buildingview.AnimSprite;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.GameDataLoader;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.isoandengine.animation.Frame;
import calmevan.isoandengine.animation.FramePart;
import calmevan.isoandengine.texture.region.NamedTextureRegion;

@RunWith(RobolectricTestRunner.class)
public class TextureCacheTest {

	@Before
	public void start() {
		Robolectric.buildActivity(BigBusinessActivity.class).create();
	}

	@Test
	public void eachElementsPackGivesTheSpritesOfEachOfItsLevels() {
		LocaleManager.getLanguage();
		GameDataLoader.loadGameData();
		for (Element element : ElementTable.getInstance().getElements().values()) {
			TextureCache.loadPack(element.getIndex());
			// Levels run from 1 up to and including getLevelNumber, so an element with zero levels
			// is only checked for loading its pack.
			for (int level = 1; level <= element.getConfig().getLevelNumber(); level++) {
				// The message names the missing sprite; for example, element 422 at level 1 would
				// report "422_up_1".
				assertNotNull(element.getIndex() + "_up_" + level, TextureCache.getSpriteInfo(element.getIndex() + "_up_" + level));
				assertNotNull(element.getIndex() + "_color_" + level, TextureCache.getSpriteInfo(element.getIndex() + "_color_" + level));
			}
		}
	}

	@Test
	public void eachPartOfAnAnimationsFramesNamesARegionOfItsTexture() {
		final AnimSprite smoke = new AnimSprite(new Point(0, 0), "other/anim/anim");
		// One region is reused for every part below by renaming it, rather than taking a region
		// for each part.
		final NamedTextureRegion region = (NamedTextureRegion) smoke.getTextureRegion();
		assertTrue(smoke.getAnimation().frames.length > 0);
		for (Frame frame : smoke.getAnimation().frames)
			for (FramePart part : frame.parts) {
				// Renaming the shared region makes getRect look up that name; a null rectangle
				// means the frame names a region absent from the texture.
				region.setRegionName(part.regionName);
				assertNotNull(part.regionName, region.getRect());
			}
		// A pack loaded by its path, not by an element index, must also give data.
		assertNotNull(TextureCache.loadPackData("other/auto/auto_1"));
	}
}
