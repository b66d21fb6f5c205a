package calmevan.bigbusiness.texture;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The "up" and "color" bitmaps of one building level with their offsets in the pack.
 */
final class BuildBitmaps
{
	Bitmap buildBitmap;
	Bitmap colorBitmap;
	Rect buildOffset;
	Rect colorOffset;

	/**
	 * Recycles both bitmaps once they are drawn.
	 */
	@Override
	public final void finalize()
	{
		if (buildBitmap != null)
			buildBitmap.recycle();
		if (colorBitmap != null)
			colorBitmap.recycle();
		buildBitmap = null;
		colorBitmap = null;
	}
}
