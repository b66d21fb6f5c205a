/*
 * Loads and caches textures for the game. Single images, tiled sheets and grayscale variants
 * become texture regions kept by name in regionCache. loadPack reads one binary layout file per
 * build id and registers each sprite it lists in spriteCache. Regions are made through
 * createRegion or an equivalent inline path, which sizes a texture to its source and loads it into
 * the engine's texture manager. loadPack must run for an id before getSpriteInfo can return that
 * id's sprites, which is the order BitmapTinter follows. No member here removes entries from these
 * static maps.
 */
package calmevan.bigbusiness.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.animation.AnimatedSprite2;
import calmevan.isoandengine.animation.OffsetSprite;
import calmevan.isoandengine.texture.source.AssetTextureSource2;
import calmevan.isoandengine.texture.source.CombinedTextureSource;
import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.Texture.TextureFormat;
import org.anddev.andengine.opengl.texture.TextureFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.opengl.texture.source.decorator.GrayScaleTextureSourceDecorator;

public final class TextureCache extends calmevan.isoandengine.animation.TextureCache
{
	/**
	 * One map serves getRegion, getAssetRegion and getTiledRegion. A name must therefore always be
	 * asked for as the same kind of region, or the cast on a cache hit fails, and whichever of the
	 * two plain loaders runs first decides the source for that name.
	 */
	private static Map<String, BaseTextureRegion> regionCache = new HashMap<String, BaseTextureRegion>();
	private static Map<String, OffsetSprite> spriteCache = new HashMap<String, OffsetSprite>();
	/**
	 * Build ids whose pack file has already been read; it stops loadPack from reading the same
	 * pack twice.
	 */
	private static ArrayList<Integer> loadedBuilds = new ArrayList<Integer>();

	private static BaseTextureRegion createRegion(ITextureSource source)
	{
		Texture texture = TextureFactory.createForTextureSourceSize(Texture.TextureFormat.RGBA_8888, source, TextureOptions.BILINEAR);
		BaseTextureRegion region = TextureRegionFactory.createFromSource(texture, source, 0, 0);
		region.getTextureBuffer().setManaged(false);

		// The texture must be loaded into the engine's texture manager before the region can be
		// drawn.
		GameActivity.getInstance().getEngine().getTextureManager().loadTexture(texture);
		return region;
	}

	public static TextureRegion getRegion(String pResourceName)
	{
		TextureRegion region;

		if (regionCache.containsKey(pResourceName))
		{
			region = (TextureRegion) regionCache.get(pResourceName);
		}
		else
		{
			region = (TextureRegion) createRegion(createFileSource(pResourceName));

			if (region != null)
				regionCache.put(pResourceName, region);
		}

		return region;
	}

	public static void loadPack(int id)
	{
		if (loadedBuilds.contains(Integer.valueOf(id)))
			return;

		// The id is recorded before reading, so a pack that fails partway is not read again on a
		// later call.
		loadedBuilds.add(Integer.valueOf(id));
		DataInputStream textureDataStream = null;

		try
		{
			textureDataStream = new DataInputStream(GameActivity.getInstance().getAssets().open("pack/builds/" + id + ".ld"));
			int page = 0;
			// Each page: texture count, format code, scale, then per texture its name, source rect and offset rect
			while (textureDataStream.available() > 0)
			{
				// Pages are numbered from 1, and page n of build id uses the texture asset
				// "builds/<id>_<n>".
				page++;
				short textures_count = textureDataStream.readShort();

				TextureFormat format;
				// Codes 1 to 4 pick a reduced format, while code 0 and any unknown code fall back
				// to RGBA_8888.
				switch (textureDataStream.readShort())
				{
				case 1:
					format = TextureFormat.RGBA_4444;
					break;
				case 2:
					format = TextureFormat.RGBA_5551;
					break;
				case 3:
					format = TextureFormat.RGB_565;
					break;
				case 4:
					format = TextureFormat.A_8;
					break;
				case 0:
				default:
					format = TextureFormat.RGBA_8888;
				}

				// Each sprite gets scale 0.667 / packScale, e.g. packScale = 0.5 gives 1.334 and
				// packScale = 1.0 gives 0.667.
				float packScale = (float) textureDataStream.readDouble();
				Texture texture = loadTexture("builds/" + id + "_" + page, format, TextureOptions.BILINEAR);

				for (int i = 0; i < textures_count; i++)
				{
					short name_length = textureDataStream.readShort();
					byte[] namebuffer = new byte[name_length];

					textureDataStream.readFully(namebuffer, 0, name_length);

					// The name bytes are decoded with the platform default charset.
					String textureName = new String(namebuffer);
					// src is the sprite's rectangle within the page texture, and dst is the offset
					// rectangle stored with the OffsetSprite.
					Rect src = new Rect();
					src.left = textureDataStream.readShort();
					src.top = textureDataStream.readShort();
					src.right = textureDataStream.readShort();
					src.bottom = textureDataStream.readShort();

					Rect dst = new Rect();
					dst.left = textureDataStream.readShort();
					dst.top = textureDataStream.readShort();
					dst.right = textureDataStream.readShort();
					dst.bottom = textureDataStream.readShort();

					// Names are global across all packs, so a repeated name replaces the sprite
					// stored earlier.
					spriteCache.put(textureName, new OffsetSprite(dst, new TextureRegion(texture, src)));
					spriteCache.get(textureName).setScale(0.667F / packScale);
				}
			}
		}
		catch (IOException ex)
		{
			// An IOException mid-file keeps every sprite registered before it, and the id stays
			// marked as loaded.
			Logger2.logException(ex);
		}
		finally {
			if (textureDataStream != null)
				try {
					textureDataStream.close(); } catch (IOException e) { 
						Logger2.logException(e); }
		}
	}

	public static TextureRegion getAssetRegion(String pAssetResourceName)
	{
		TextureRegion region;

		if (regionCache.containsKey(pAssetResourceName))
		{
			region = (TextureRegion) regionCache.get(pAssetResourceName);
		}
		else
		{
			region = (TextureRegion) createRegion(createAssetSource(pAssetResourceName));

			if (region != null)
				regionCache.put(pAssetResourceName, region);
		}

		return region;
	}

	/**
	 * On a miss, builds one source from the .jpg and .png files of the same base name and cuts it
	 * into 2 columns by 4 rows, giving 8 tiles.
	 */
	public static TiledTextureRegion getTiledRegion(String pResourceName)
	{
		TiledTextureRegion region;

		if (regionCache.containsKey(pResourceName))
		{
			region = (TiledTextureRegion) regionCache.get(pResourceName);
		}
		else
		{
			ITextureSource source = createJpgPngSource(pResourceName);
			Texture texture = TextureFactory.createForTextureSourceSize(Texture.TextureFormat.RGBA_8888, source, TextureOptions.BILINEAR);
			BaseTextureRegion textureRegion = TextureRegionFactory.createTiledFromSource(texture, source, 0, 0, 2, 4);
			textureRegion.getTextureBuffer().setManaged(false);

			GameActivity.getInstance().getEngine().getTextureManager().loadTexture(texture);
			region = (TiledTextureRegion) textureRegion;

			if (region != null)
				regionCache.put(pResourceName, region);
		}

		return region;
	}

	public static TextureRegion getGrayscaleRegion(String pAssetResourceName)
	{
		TextureRegion region;
		// The "_grayscale" suffix keeps the gray region from sharing a cache key with the plain
		// region of the same asset.
		if (regionCache.containsKey(pAssetResourceName + "_grayscale"))
		{
			region = (TextureRegion) regionCache.get(pAssetResourceName + "_grayscale");
		}
		else
		{
			region = (TextureRegion) createRegion(new GrayScaleTextureSourceDecorator(createAssetSource(pAssetResourceName)));

			if (region != null)
				regionCache.put(pAssetResourceName + "_grayscale", region);
		}

		return region;
	}

	public static AnimatedSprite2 loadPackData(String pResourceName)
	{
		AnimatedSprite2 asprite = null;
		DataInputStream pdStream = null;
		DataInputStream adStream = null;

		try
		{
			// Streams are opened and the texture loaded only when isCached is false, so a cached
			// name reaches loadAnimation with both streams still null.
			if (!isCached(pResourceName))
			{
				pdStream = new DataInputStream(GameActivity.getInstance().getAssets().open("pack/" + pResourceName + ".pd"));
				adStream = new DataInputStream(GameActivity.getInstance().getAssets().open("pack/" + pResourceName + ".ad"));
				loadTexture(pResourceName, TextureFormat.RGBA_8888, TextureOptions.BILINEAR);
			}

			asprite = loadAnimation(pResourceName, pdStream, adStream);
		}
		catch (IOException ex)
		{
			BBLog.Error(ex);
		}
		finally {
			// Both streams are closed here, after loadAnimation has finished reading them.
			try {
				if (pdStream != null)
					pdStream.close();
				if (adStream != null)
					adStream.close();
			}
			catch (IOException ex)
			{
				BBLog.Error(ex);
			}
		}

		return asprite;
	}

	/**
	 * Returns null for any name not registered by an earlier loadPack.
	 */
	public static OffsetSprite getSpriteInfo(final String name)
	{
		if (spriteCache.containsKey(name))
			return spriteCache.get(name);
		
		return null;
	}

	public static BitmapDrawable loadBitmapDrawable(String filename) throws IOException
	{
		InputStream is = BigBusinessActivity.getInstance().getAssets().open(filename);

		// inScaled false keeps the image at its stored pixel size regardless of screen density.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inScaled = false;
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(is, null, options);
		}
		finally
		{
			// The asset stream is closed even when decoding throws.
			is.close();
		}

		return new BitmapDrawable(bitmap);
	}

	/**
	 * Returns null if either file cannot be found, after logging the name, and leaves the caller
	 * to handle the null source.
	 */
	private static ITextureSource createJpgPngSource(String filename)
	{
		CombinedTextureSource source = null;
		try {
			source = new CombinedTextureSource(new AssetTextureSource2(filename + ".jpg"), new AssetTextureSource2(filename + ".png"));
		}
		catch (FileNotFoundException e)
		{
			BBLog.Error(filename, e);
		}

		return source;
	}

	/**
	 * Returns null when the file is missing, after logging the name.
	 */
	private static ITextureSource createFileSource(String filename)
	{
		AssetTextureSource2 source = null;
		try {
			source = new AssetTextureSource2(filename);
		}
		catch (FileNotFoundException e)
		{
			BBLog.Error(filename, e);
		}

		return source;
	}

	private static ITextureSource createAssetSource(String filename)
	{
		return new AssetTextureSource(GameActivity.getInstance(), filename);
	}
}
