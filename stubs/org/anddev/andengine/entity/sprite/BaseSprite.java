// Stand-in for the AndEngine engine: a rectangle showing a texture region, tinted by its colour.
package org.anddev.andengine.entity.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class BaseSprite extends BaseRectangle {
	protected final BaseTextureRegion mTextureRegion;
	private boolean mFlippedHorizontal;
	private boolean mFlippedVertical;

	public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight, final BaseTextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
		this.mTextureRegion = pTextureRegion;
	}

	public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight, final BaseTextureRegion pTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pRectangleVertexBuffer);
		this.mTextureRegion = pTextureRegion;
	}

	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	public boolean isFlippedVertical() {
		return this.mFlippedVertical;
	}

	public void setFlippedVertical(final boolean pFlippedVertical) {
		this.mFlippedVertical = pFlippedVertical;
	}

	/**
	 * Draws the region over the rectangle, mirrored about its centre when flipped.
	 */
	@Override
	protected void doDraw(final Canvas pCanvas) {
		final int saveCount = pCanvas.save();
		pCanvas.scale(this.mFlippedHorizontal ? -1 : 1, this.mFlippedVertical ? -1 : 1, this.mWidth / 2, this.mHeight / 2);
		this.drawRegion(pCanvas, new RectF(0, 0, this.mWidth, this.mHeight), this.newBitmapPaint());
		pCanvas.restoreToCount(saveCount);
	}

	protected void drawRegion(final Canvas pCanvas, final RectF pDestination, final Paint pPaint) {
		this.mTextureRegion.draw(pCanvas, pDestination, pPaint);
	}

	/**
	 * Releases the sprite: it leaves its parent, drops its modifiers and handlers and gives its
	 * vertex buffer back.
	 */
	@Override
	public void finalize() throws Throwable {
		this.detachSelf();
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
		this.getVertexBuffer().unloadFromActiveBufferObjectManager();
		super.finalize();
	}
}
