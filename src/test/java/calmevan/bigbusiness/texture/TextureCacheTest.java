package calmevan.bigbusiness.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.anddev.andengine.util.path.Point;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calmevan.bigbusiness.buildingview.AnimSprite;
import calmevan.bigbusiness.game.BigBusinessActivity;

@RunWith(RobolectricTestRunner.class)
public class TextureCacheTest {
	@Before
	public void start() {
		Robolectric.buildActivity(BigBusinessActivity.class).create();
	}

	@Test
	public void aBuildingPackGivesTheSpritesOfEachLevel() {
		TextureCache.loadPack(19);

		for (int level = 1; level <= 3; level++) {
			assertNotNull(TextureCache.getSpriteInfo("19_up_" + level));
			assertNotNull(TextureCache.getSpriteInfo("19_color_" + level));
		}
		assertEquals(64, TextureCache.getSpriteInfo("19_up_2").getTextureRegion().getWidth());
		assertNull(TextureCache.getSpriteInfo("19_up_4"));
	}

	@Test
	public void anAnimationFamilyLoadsItsFrames() {
		final AnimSprite smoke = new AnimSprite(new Point(0, 0), "other/anim/anim");
		assertEquals(2, smoke.getAnimation().frames.length);
		assertEquals("smoke_1", smoke.getAnimation().frames[0].parts[1].regionName);
		assertEquals(12, smoke.getWidth(), 0f);

		assertNotNull(TextureCache.loadPackData("other/auto/auto_1"));
	}
}
