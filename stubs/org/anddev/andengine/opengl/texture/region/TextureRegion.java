// Stand-in for the AndEngine engine: a rectangle of a texture used by one sprite.
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
	}

	public TextureRegion(final Texture pTexture, final Rect pSource) {
		this(pTexture, pSource.left, pSource.top, pSource.width(), pSource.height());
	}

	@Override
	public TextureRegion clone() {
		return new TextureRegion(this.mTexture, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight);
	}

	public float getTextureCoordinateX1() {
		return (float) this.mTexturePositionX / this.mTexture.getWidth();
	}

	public float getTextureCoordinateY1() {
		return (float) this.mTexturePositionY / this.mTexture.getHeight();
	}

	public float getTextureCoordinateX2() {
		return (float) (this.mTexturePositionX + this.mWidth) / this.mTexture.getWidth();
	}

	public float getTextureCoordinateY2() {
		return (float) (this.mTexturePositionY + this.mHeight) / this.mTexture.getHeight();
	}

	/**
	 * Draws the part of the texture between the texture coordinates, as subclasses give them.
	 */
	@Override
	public void draw(final Canvas pCanvas, final RectF pDestination, final Paint pPaint) {
		// Turns the texture coordinates back into whole pixels and paints that part of the texture
		// on an Android Canvas. AndEngine itself draws regions with OpenGL through their
		// texture-coordinate buffer, not on a Canvas.
		final int left = Math.round(this.getTextureCoordinateX1() * this.mTexture.getWidth());
		final int top = Math.round(this.getTextureCoordinateY1() * this.mTexture.getHeight());
		this.draw(pCanvas, left, top, Math.round(this.getTextureCoordinateX2() * this.mTexture.getWidth()) - left,
				Math.round(this.getTextureCoordinateY2() * this.mTexture.getHeight()) - top, pDestination, pPaint);
	}
}
