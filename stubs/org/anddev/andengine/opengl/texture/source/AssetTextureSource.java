// Stand-in for the AndEngine engine: an image file under the app's assets.
package org.anddev.andengine.opengl.texture.source;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The size is read from the image header when the source is made; a file that cannot be read has
 * size 0 x 0 and gives no bitmap.
 */
public class AssetTextureSource implements ITextureSource {
	private final Context mContext;
	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;

	public AssetTextureSource(final Context pContext, final String pAssetPath) {
		this.mContext = pContext;
		this.mAssetPath = pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final Exception e) {
			android.util.Log.e("AndEngine", "Failed loading bitmap in AssetTextureSource. AssetPath: " + pAssetPath, e);
		}
		this.mWidth = Math.max(0, options.outWidth);
		this.mHeight = Math.max(0, options.outHeight);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		try (InputStream in = this.mContext.getAssets().open(this.mAssetPath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (final Exception e) {
			android.util.Log.e("AndEngine", "Failed loading bitmap in AssetTextureSource. AssetPath: " + this.mAssetPath, e);
			return null;
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
	}
}
