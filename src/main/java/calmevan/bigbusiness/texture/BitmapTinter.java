/*
 * Builds a tinted bitmap of an element at a given level from two packed sprites: a base image and
 * a color mask. loadBitmapPair crops both out of their texture pages and records their offsets.
 * buildTintedBitmap then fills the mask's visible pixels with one color. It draws the mask into a
 * new bitmap the size of the base image, aligned using the element layer's anchor and position
 * from ElementTable, and draws the base image over it.
 */
package calmevan.bigbusiness.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import calmevan.bigbusiness.gamelogic.elements.ElementLayer;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.isoandengine.animation.OffsetSprite;
import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.opengl.texture.Texture;

public final class BitmapTinter
{
	/**
	 * COLOR is a full ARGB int, so its alpha byte also sets the tint's opacity.
	 */
	public static Bitmap buildTintedBitmap(int id, int level, int COLOR)
	{
		boolean up_color = false;
		boolean destroyed = false;
		Logger2.logDebug("COLOR: " + Integer.toHexString(COLOR));
		BuildBitmaps bitmaps = null;
		try
		{
			bitmaps = BitmapTinter.loadBitmapPair(id, level);
		}
		catch (Exception ex)
		{
			Log.d("DD", "Error: ", ex);
		}
		
		// Nothing found for this level: fall back to level 1
		if ((bitmaps.buildBitmap == null) && (bitmaps.colorBitmap == null))
		{
			// With neither sprite present for the requested level, the level-1 sprites are used,
			// and destroyed makes the layer lookup below use index 1 as well.
			level = 1;
			destroyed = true;
			bitmaps = loadBitmapPair(id, level);
		}
		
		if (bitmaps.colorBitmap != null)
		{
			// setPixel needs a mutable bitmap, so an immutable mask is replaced by a mutable
			// ARGB_8888 copy and the original is recycled.
			if(!bitmaps.colorBitmap.isMutable())
			{
				Bitmap mutBitmap = bitmaps.colorBitmap.copy(Bitmap.Config.ARGB_8888, true);
				bitmaps.colorBitmap.recycle();
				bitmaps.colorBitmap = mutBitmap;
			}
			// Paint every visible pixel of the color mask with the tint, clear the rest
			for (int ii = 0; ii < bitmaps.colorBitmap.getWidth(); ii++)
			{
				for (int jj = 0; jj < bitmaps.colorBitmap.getHeight(); jj++)
				{
					up_color = (Color.alpha(bitmaps.colorBitmap.getPixel(ii, jj)) > 0);
					if (up_color)
					{
						// Partial alpha in the mask is not kept: a pixel with alpha 1 and one with
						// alpha 255 both become exactly COLOR.
						bitmaps.colorBitmap.setPixel(ii, jj, COLOR);
					}
					else
					{
						bitmaps.colorBitmap.setPixel(ii, jj, Color.TRANSPARENT);
					}
				}
			}
		}
		// The result takes the base image's size, so any part of the mask shifted outside it is
		// clipped.
		Bitmap final_bitmap = Bitmap.createBitmap(bitmaps.buildBitmap.getWidth(), bitmaps.buildBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas final_canvas = new Canvas(final_bitmap);
		Paint paint = new Paint();
		if ((bitmaps.colorBitmap != null) && !bitmaps.colorBitmap.isRecycled())
		{
			ElementLayer layer = ElementTable.getInstance().getElement(id).getLayers().get(destroyed ? 1 : level);
			// The mask's place inside the base image is (colorOffset + anchorC) - (buildOffset +
			// position) on each axis. For example, colorOffset.left 10, anchorC.x 5,
			// buildOffset.left 4 and position.x 3 draw the mask at x = 15 - 7 = 8.
			final_canvas.drawBitmap(bitmaps.colorBitmap, bitmaps.colorOffset.left + layer.getAnchorC().x - (bitmaps.buildOffset.left + layer.getPosition().x), bitmaps.colorOffset.top + layer.getAnchorC().y - (bitmaps.buildOffset.top + layer.getPosition().y), paint);
		}
		else
		{
			Logger2.logInfo("Color bitmap is " + (((bitmaps.colorBitmap == null)) ? "null" : "recycled"));
		}
		if ((bitmaps.buildBitmap != null) && !bitmaps.buildBitmap.isRecycled())
		{
			// Drawn after the mask, so the base image's opaque pixels cover the tint and the tint
			// shows only through its transparent areas.
			final_canvas.drawBitmap(bitmaps.buildBitmap, 0, 0, paint);
		}
		else
		{
			Logger2.logInfo("Build bitmap is " + (((bitmaps.buildBitmap == null)) ? "null" : "recycled"));
		}
		// Calls BuildBitmaps.finalize once drawing is done. The caller receives only final_bitmap,
		// a separate allocation.
		bitmaps.finalize();
		return final_bitmap;
	}

	/**
	 * Makes sure the id's pack is registered, then looks up the sprites named "<id>_up_<level>"
	 * and "<id>_color_<level>"; id 12 at level 3 gives "12_up_3". Each found sprite has its page's
	 * first texture source decoded as ARGB_8888 and cropped to the region's position and size. A
	 * missing sprite leaves its bitmap and offset null.
	 */
	private static BuildBitmaps loadBitmapPair(int id, int level)
	{
		TextureCache.loadPack(id);
		OffsetSprite up_info = TextureCache.getSpriteInfo(id + "_up_" + level);
		OffsetSprite color_info = TextureCache.getSpriteInfo(id + "_color_" + level);
		BuildBitmaps bitmaps = new BuildBitmaps();
		if (up_info != null)
		{
			Texture up_texture = up_info.getTextureRegion().getTexture();

			Bitmap buildBitmap = up_texture.getTextureSources().get(0).getTextureSource().onLoadBitmap(Bitmap.Config.ARGB_8888);
			bitmaps.buildBitmap = Bitmap.createBitmap(buildBitmap, up_info.getTextureRegion().getTexturePositionX(), up_info.getTextureRegion().getTexturePositionY(), up_info.getTextureRegion().getWidth(), up_info.getTextureRegion().getHeight());

			bitmaps.buildOffset = up_info.getOffset();
		}
		if (color_info != null)
		{
			Texture color_texture = color_info.getTextureRegion().getTexture();

			Bitmap colorBitmap = color_texture.getTextureSources().get(0).getTextureSource().onLoadBitmap(Bitmap.Config.ARGB_8888);
			bitmaps.colorBitmap = Bitmap.createBitmap(colorBitmap, color_info.getTextureRegion().getTexturePositionX(), color_info.getTextureRegion().getTexturePositionY(), color_info.getTextureRegion().getWidth(), color_info.getTextureRegion().getHeight());

			bitmaps.colorOffset = color_info.getOffset();
		}
		return bitmaps;
	}
}
