/*
 * Builds one bitmap that takes its colour from the first source and its alpha from the second, so
 * a colour image and a separate mask image merge into one texture. The size comes from the first
 * source, so the second must be at least as large. Both source bitmaps are loaded, merged into a
 * new bitmap and then recycled.
 */
package calmevan.isoandengine.texture.source;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public final class CombinedTextureSource implements ITextureSource {
	protected final ITextureSource first;
	protected final ITextureSource second;

	public CombinedTextureSource(final ITextureSource first,
                                 final ITextureSource second) {
		this.first = first;
        this.second = second;
	}

	@Override
	public final Object clone() {
		return null;
	}

	@Override
	public final ITextureSource clone_2() {
		return null;
	}

	@Override
	public final int getHeight() {
		return first.getHeight();
	}

	@Override
	public final int getWidth() {
		return first.getWidth();
	}

	@Override
	public final Bitmap onLoadBitmap(final Config Config) {
		Bitmap firstBitmap = first.onLoadBitmap(Config);
		Bitmap secondBitmap = second.onLoadBitmap(Config);
		Bitmap Canvas = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Config);
        int w = firstBitmap.getWidth();
        int h = firstBitmap.getHeight();
		if (Config == Bitmap.Config.ARGB_8888) {
			// process in horizontal strips; alpha is taken from the low byte of the second image
			int strip = 32;
			if (strip > h) {
				strip = h;
			}
			// The two buffers of strip * w ints are reused for every strip. For example, an image
			// 100 pixels tall is read as strips of 32, 32, 32 and 4 rows.
			int[] pixelsBase = new int[strip * w];
			int[] pixels = new int[strip * w];
			int y = 0;

			while (y < h) {
				if (y + strip > h) {
					strip = h - y; // remaining strip at bottom of image
				}
				int x = 0;
				firstBitmap.getPixels(pixelsBase, 0, w, x, y, w, strip);
				secondBitmap.getPixels(pixels, 0, w, x, y, w, strip);
				while (x < strip * w) {
					// Keeps the first image's RGB and replaces its alpha with the second image's
					// blue byte. For example, 0xFF112233 and 0xFF0000A0 give 0xA0112233.
					pixelsBase[x] = pixelsBase[x] & 0x00FFFFFF;
                    pixelsBase[x] = pixelsBase[x] | ((pixels[x] & 255) << 24);
					x = x + 1;
				}
				Canvas.setPixels(pixelsBase, 0, w, 0, y, w, strip);
				y = y + strip;
			}
		} else {
			// The cost of this is abysmal.
            int x = 0;
            int y = 0;

            // For other configs each pixel is read and written one at a time. This path takes the
            // second image's alpha channel, not its low byte.
            while (x < w) {
				y = 0;
                while (y < h) {
                    int color = firstBitmap.getPixel(x, y);
                    Canvas.setPixel(x, y, Color.argb(Color.alpha(secondBitmap.getPixel(x, y)), Color.red(color), Color.green(color), Color.blue(color)));
                    y = y + 1;
                }
            x = x + 1;
			}
		}
        // Both source bitmaps are recycled here, so the bitmaps the sources returned cannot be
        // used after this call.
        firstBitmap.recycle();
		secondBitmap.recycle();
		return Canvas;
	}

	@Override
	public final String toString() {
		return this.first.toString ();
	}
}
