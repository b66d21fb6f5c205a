/*
 * Texture source decorator that loads the bitmap from the wrapped source and hands back a
 * desaturated copy of it. Width and height are forwarded unchanged, which holds because the copy
 * is created with the original's dimensions and pixel config. Each load makes a new bitmap and
 * releases the source bitmap once the copy is drawn.
 */
package org.anddev.andengine.opengl.texture.source.decorator;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class GrayScaleTextureSourceDecorator implements ITextureSource {
	// ===========================================================
	// Fields
	// ===========================================================

	protected final ITextureSource mTextureSource;

	// ===========================================================
	// Constructors
	// ===========================================================

	public GrayScaleTextureSourceDecorator(final ITextureSource pITextureSource) {
		this.mTextureSource = pITextureSource;
	}

	@Override
	public GrayScaleTextureSourceDecorator clone() {
		return null;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public int getHeight() {
		return this.mTextureSource.getHeight();
	}

	@Override
	public int getWidth() {
		return this.mTextureSource.getWidth();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Bitmap onLoadBitmap(final Config pBitmapConfig) {
		final Bitmap bitmap = this.mTextureSource.onLoadBitmap(pBitmapConfig);
		
		final Bitmap grayScale = toGrayscale(bitmap);
		// The original's pixels are already drawn into the copy, so its memory is released at once
		// instead of waiting for garbage collection.
		bitmap.recycle();
		
		return grayScale;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	private Bitmap  toGrayscale(Bitmap bmpOriginal)
	{        
	    int width, height;
	    height = bmpOriginal.getHeight();
	    width = bmpOriginal.getWidth();    

	    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
	    Canvas canvas = new Canvas(bmpGrayscale);
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    // Saturation 0 makes the matrix map red, green and blue to the same luminance-weighted
	    // value while leaving alpha as is, so transparency is kept.
	    cm.setSaturation(0);
	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
	    paint.setColorFilter(filter);
	    canvas.drawBitmap(bmpOriginal, 0, 0, paint);
	    return bmpGrayscale;
	}
}
