/*
 * Supplies bitmaps from the "pack/" asset folder to the texture loader. The constructor reads only
 * the image header to learn the width and height, so the size is known without decoding any
 * pixels. onLoadBitmap decodes the full image later, when the texture is loaded. Copies reuse the
 * path and the measured size without reopening the asset.
 */
package calmevan.isoandengine.texture.source;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public final class AssetTextureSource2 implements ITextureSource {
	private final String assetPath;
	private Point size;

	public AssetTextureSource2(final String AssetPath) throws FileNotFoundException{
		this.assetPath = AssetPath;

		try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeStream fill outWidth and outHeight without allocating
            // a bitmap.
            options.inJustDecodeBounds = true;
            InputStream in = GameActivity.getInstance().getAssets().open("pack/" + this.assetPath);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            this.size = new Point(options.outWidth, options.outHeight);
        } catch (Exception e) {
			e.printStackTrace();
        }

		// Any exception while opening or reading the asset leaves size null. That case is reported
		// as a FileNotFoundException that names the path.
		if (this.size == null)
			throw new FileNotFoundException(AssetPath);
	}
	
	private AssetTextureSource2(final String assetPath, final Point size){
		this.assetPath = assetPath;
		this.size = size;
	}


    private AssetTextureSource2 copy() {
        return new AssetTextureSource2(this.assetPath, this.size);
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final ITextureSource clone_2() {
        return copy();
    }

	@Override
	public final int getHeight() {
		return this.size.y;
	}

	@Override
	public final int getWidth() {
		return this.size.x;
	}

    // shared temp storage for decoding, guarded by synchronization on itself
    private static byte[] decodeBuffer = new byte[32 * 1024];
    @Override
    public final Bitmap onLoadBitmap(final Config config) {
        Bitmap bitmap = null;
        // Only one decode runs at a time across all instances.
        synchronized (decodeBuffer) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            options.inTempStorage = decodeBuffer;
            options.inDither = false;
            // These flags let the platform drop the decoded pixels under memory pressure and
            // decode them again on demand.
            options.inPurgeable = true;
            options.inInputShareable = true;
            try {

               InputStream in = GameActivity.getInstance().getAssets().open("pack/" + this.assetPath);
               try {
                   bitmap = BitmapFactory.decodeStream(in, null, options);
               } finally {
                   in.close();
               }

            } catch (IOException e) {
                // On an IOException the method returns a null bitmap instead of throwing.
                e.printStackTrace();
            }
        }
        return bitmap;
    }


	@Override
	public final String toString() {
		return this.assetPath;
	}
}
