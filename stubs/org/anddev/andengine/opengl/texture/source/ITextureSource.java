// Stand-in for the AndEngine engine: something that gives a bitmap for a texture.
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

public interface ITextureSource {
	int getWidth();

	int getHeight();

	Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);

	default ITextureSource clone_2() {
		return this;
	}
}
