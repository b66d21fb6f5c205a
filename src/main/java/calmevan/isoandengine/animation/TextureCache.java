/*
 * Static name-keyed caches of engine textures and of prototype sprites built on them. loadTexture
 * creates a texture once, loads it into the engine's texture manager and afterwards returns the
 * cached one. loadSprite and loadAnimation build a sprite from a region table on the texture
 * cached under the same name, then store it. The first load returns the stored instance itself,
 * and later loads return a duplicate. All of this needs a GameActivity whose engine already
 * exists.
 */
package calmevan.isoandengine.animation;

import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.Logger2;
import calmevan.isoandengine.texture.region.NamedTextureRegion;
import calmevan.isoandengine.texture.source.AssetTextureSource2;
import calmevan.isoandengine.texture.source.CombinedTextureSource;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.Texture.TextureFormat;
import org.anddev.andengine.opengl.texture.TextureFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.AlphaMask;

public class TextureCache {
	private static Map<String, RegionSprite> sprites = new TreeMap<String, RegionSprite>();
	private static Map<String, Texture> textures = new TreeMap<String, Texture>();

	protected static AnimatedSprite2 loadAnimation(String name, DataInputStream spriteStream, DataInputStream libraryStream) throws IOException {
		AnimatedSprite2 result;
		if (isCached(name)) {
			// A cached animated sprite is duplicated and shares its AnimationLibrary; neither
			// stream is read.
			if (sprites.get(name) instanceof AnimatedSprite2) {
				result = (AnimatedSprite2)(sprites.get(name).duplicate());
			} else {
				// Replace the cached plain sprite with an animated one
				final RegionSprite sprite = sprites.get(name);
				sprites.remove(name);
				// Only libraryStream is read here, and the new animated sprite replaces the plain
				// one in the cache.
				result = new AnimatedSprite2(sprite, new AnimationLibrary(libraryStream));
				sprites.put(name, result);
			}
		} else {
			// loadSprite caches a plain sprite, which the next put immediately replaces with the
			// animated wrapper.
			result = new AnimatedSprite2(loadSprite(name, spriteStream), new AnimationLibrary(libraryStream));
			sprites.put(name, result);
		}
		return result;
	}
	
	private static RegionSprite loadSprite(String name, DataInputStream source) throws IOException {
		if (!isCached(name)) {
			TreeMap<String, Rect> regionRects = new TreeMap<String, Rect>();
			TreeMap<String, Rect> offsetRects = new TreeMap<String, Rect>();
			
			// Each record is a short-length name, then the x, y, width and height of the region in
			// the texture, then four margins stored as given; x 10, y 20, width 30, height 40
			// gives Rect(10, 20, 40, 60).
			while (source.available() > 0) {
				final int length = source.readShort();
				byte[] temp = new byte[length];
				source.readFully(temp, 0, length);
				final String regionName = new String(temp);
				Rect rect = new Rect();
				rect.left = source.readShort();
				rect.top = source.readShort();
				rect.right = source.readShort() + rect.left;
				rect.bottom = source.readShort() + rect.top;
				Rect srcBounds = new Rect();
				srcBounds.left = source.readShort();
				srcBounds.top = source.readShort();
				srcBounds.right = source.readShort();
				srcBounds.bottom = source.readShort(); 
				regionRects.put(regionName, rect);
				offsetRects.put(regionName, srcBounds);
			}
			// The texture must already be cached under this same name, because the region is built
			// on textures.get(name).
			final RegionSprite sprite = new RegionSprite(new NamedTextureRegion(textures.get(name), regionRects), offsetRects);
			sprites.put(name, sprite);
			return sprite;
		} else {
			return sprites.get(name).duplicate();
		}
	}
	
	public static Texture loadTexture(String name, TextureFormat textureFormat, TextureOptions textureOptions) {
		if (!textures.containsKey(name))
			try {
				final ITextureSource source = new CombinedTextureSource( 
						new AssetTextureSource2(name + ".jpg"), 
						new AssetTextureSource2(name + ".png"));
				final Texture texture = createTexture(source, textureFormat, textureOptions);
				textures.put(name, texture);
			} catch (FileNotFoundException e) {
				Logger2.logError("LoadContentTexture: ", e);
			}
		// A FileNotFoundException is logged and caches nothing, so null is returned and the next
		// call tries again.
		return textures.get(name);
	}
	
	private static Texture createTexture(final ITextureSource source, final TextureFormat textureFormat, final TextureOptions textureOptions) {
		Texture result = TextureFactory.createForTextureSourceSize(textureFormat, source, textureOptions);
		
		// Alpha-only A_8 textures are added without a mask; all other formats get AlphaMask(4).
		result.addTextureSource(source, 0, 0, textureFormat == TextureFormat.A_8 ? null : new AlphaMask(4));
		
		// Needs the activity and its engine to exist, that is, onLoadEngine has already run.
		GameActivity.getInstance().getEngine().getTextureManager().loadTexture(result);
		return result;
	}

	protected static boolean isCached(String name) {
		return sprites.containsKey(name);
	}

	public static Texture loadTexture(String name) {
		if (!textures.containsKey(name))
			try {
				final ITextureSource source = new AssetTextureSource2(name);
				
				// This overload takes the full asset name and always uses RGBA_8888 with bilinear
				// filtering.
				final Texture texture = createTexture(source, TextureFormat.RGBA_8888, TextureOptions.BILINEAR);
				textures.put(name, texture);
			} catch (FileNotFoundException e) {
				Logger2.logError("LoadContentTexture: ", e);
			}
		return textures.get(name);
	}
}
