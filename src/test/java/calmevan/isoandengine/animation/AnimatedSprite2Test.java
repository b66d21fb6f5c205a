package calmevan.isoandengine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.path.Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calmevan.bigbusiness.buildingview.AnimSprite;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.isoandengine.texture.region.NamedTextureRegion;

/**
 * A burning building's helicopter, animated as the fire starts it: each part of its frame shows
 * while the seconds played reach its frames, at 24 a second, and the animation loops.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatedSprite2Test {
	@Test
	public void theHelicoptersPartsFollowTheSecondsPlayedAndLoop() {
		Robolectric.buildActivity(BigBusinessActivity.class).create();
		final AnimSprite heli = new AnimSprite(new Point(0, 0), "other/anim/anim_heli");
		final Animation2 animation = heli.getAnimation();
		final FramePart[] parts = animation.frames[0].parts;
		assertTrue(parts.length > 1);
		final Scene scene = new Scene(1);
		scene.getChild(0).attachChild(heli);
		heli.loopAnimation();

		// The middle of each part's frames, in seconds of the animation.
		final float[] middles = new float[parts.length];
		for (int i = 0; i < parts.length; i++)
			middles[i] = (parts[i].startTime + (i + 1 < parts.length ? parts[i + 1].startTime : animation.frameCount) - 1) / 2f * animation.getDuration() / (animation.frameCount - 1);
		float played = 0;
		for (int i = 0; i < parts.length; i++) {
			scene.onUpdate(middles[i] - played);
			played = middles[i];
			assertEquals(parts[i].regionName, ((NamedTextureRegion) heli.getTextureRegion()).getRegionName());
		}
		scene.onUpdate(animation.getDuration() - played + middles[0]);
		assertEquals(parts[0].regionName, ((NamedTextureRegion) heli.getTextureRegion()).getRegionName());
	}
}
