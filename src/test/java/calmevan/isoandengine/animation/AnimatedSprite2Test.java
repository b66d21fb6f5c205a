package calmevan.isoandengine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TreeMap;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DurationEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.util.modifier.IModifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calmevan.isoandengine.texture.region.NamedTextureRegion;

@RunWith(RobolectricTestRunner.class)
public class AnimatedSprite2Test {
	/** One animation "walk" of 12 frames and one direction: region a from frame 0, b from 4, c from 8. */
	private static AnimationLibrary walkLibrary() throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		writeString(out, "walk");
		out.writeShort(1);
		out.writeShort(12);
		out.writeShort(3);
		for (String[] part : new String[][] { { "0", "a" }, { "4", "b" }, { "8", "c" } }) {
			out.writeShort(Integer.parseInt(part[0]));
			writeString(out, part[1]);
		}
		return new AnimationLibrary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		out.writeShort(value.length());
		out.writeBytes(value);
	}

	private static String regionOf(AnimatedSprite2 sprite) {
		return ((NamedTextureRegion) sprite.getTextureRegion()).getRegionName();
	}

	@Test
	public void framesAdvanceWithUpdateSecondsAndTheListenerHearsTheFinishOnce() throws IOException {
		final TreeMap<String, Rect> rects = new TreeMap<String, Rect>();
		rects.put("a", new Rect(0, 0, 10, 20));
		rects.put("b", new Rect(10, 0, 30, 20));
		rects.put("c", new Rect(30, 0, 60, 20));
		final TreeMap<String, Rect> offsets = new TreeMap<String, Rect>();
		for (String name : rects.keySet()) {
			offsets.put(name, new Rect());
		}
		final RegionSprite body = new RegionSprite(new NamedTextureRegion(new Texture(64, 64, TextureOptions.BILINEAR), rects), offsets);
		final AnimatedSprite2 sprite = new AnimatedSprite2(body, walkLibrary());
		sprite.animationName = "walk";
		final Scene scene = new Scene(1);
		scene.getChild(0).attachChild(sprite);

		// Plays the animation once over one second, as the game's frame modifiers do.
		final DurationEntityModifier play = new DurationEntityModifier(1f) {
			@Override
			protected void onManagedUpdate(float secondsElapsed, IEntity item) {
				sprite.frameAt(getSecondsElapsed() / mDuration);
			}

			@Override
			public IEntityModifier clone() {
				throw new IModifier.CloneNotSupportedException();
			}
		};
		final int[] finished = { 0 };
		play.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				assertSame(sprite, item);
				finished[0]++;
			}
		});
		sprite.registerEntityModifier(play);

		scene.onUpdate(0.25f);
		assertEquals("a", regionOf(sprite));
		assertEquals(10, sprite.getWidth(), 0);
		scene.onUpdate(0.25f);
		assertEquals("b", regionOf(sprite));
		assertEquals(20, sprite.getWidth(), 0);
		assertEquals(0, finished[0]);
		scene.onUpdate(0.5f);
		assertEquals("c", regionOf(sprite));
		assertEquals(30, sprite.getWidth(), 0);
		assertEquals(1, finished[0]);
		scene.onUpdate(0.5f);
		assertEquals(1, finished[0]);
	}
}
