// Stand-in for the AndEngine engine: a rectangle of a texture, drawn from the texture's bitmap.
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.buffer.TextureRegionBuffer;

public abstract class BaseTextureRegion {
	protected final Texture mTexture;
	protected TextureRegionBuffer mTextureRegionBuffer;
	protected int mTexturePositionX;
	protected int mTexturePositionY;
	protected int mWidth;
	protected int mHeight;

	public BaseTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.initTextureBuffer();
	}

	protected void initTextureBuffer() {
		// The buffer holds no coordinates and is not handed to BufferObjectManager, unlike
		// AndEngine, which loads the region's buffer through it.
		this.mTextureRegionBuffer = new TextureRegionBuffer();
	}

	public TextureRegionBuffer getTextureBuffer() {
		return this.mTextureRegionBuffer;
	}

	/**
	 * Called after the position or size changed.
	 */
	protected void updateTextureRegionBuffer() {
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public void setWidth(final int pWidth) {
		this.mWidth = pWidth;
		// updateTextureRegionBuffer does nothing here, whereas AndEngine recomputes the buffer's
		// texture coordinates.
		this.updateTextureRegionBuffer();
	}

	public void setHeight(final int pHeight) {
		this.mHeight = pHeight;
		this.updateTextureRegionBuffer();
	}

	public int getTexturePositionX() {
		return this.mTexturePositionX;
	}

	public int getTexturePositionY() {
		return this.mTexturePositionY;
	}

	public void setTexturePosition(final int pTexturePositionX, final int pTexturePositionY) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.updateTextureRegionBuffer();
	}

	/**
	 * Draws this region into pDestination; nothing while its texture is not loaded.
	 */
	public void draw(final Canvas pCanvas, final RectF pDestination, final Paint pPaint) {
		this.draw(pCanvas, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight, pDestination, pPaint);
	}

	protected void draw(final Canvas pCanvas, final int pLeft, final int pTop, final int pWidth, final int pHeight, final RectF pDestination, final Paint pPaint) {
		final Bitmap bitmap = this.mTexture.getBitmap();
		if (bitmap != null) {
			pCanvas.drawBitmap(bitmap, new Rect(pLeft, pTop, pLeft + pWidth, pTop + pHeight), pDestination, pPaint);
		}
	}
}
