// Stand-in for the AndEngine engine: the part of the scene that is shown, optionally kept inside
// bounds, with a HUD over it.
package org.anddev.andengine.engine.camera;

import android.graphics.Canvas;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The shown area is getWidth() / zoom wide around the centre; at zoom 1 it is the screen.
 */
public class Camera {
	protected float mCenterX;
	protected float mCenterY;
	protected final float mWidth;
	protected final float mHeight;
	protected float mZoomFactor = 1;

	protected boolean mBoundsEnabled;
	protected float mBoundsMinX;
	protected float mBoundsMaxX;
	protected float mBoundsMinY;
	protected float mBoundsMaxY;

	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public float getMinX() {
		return this.mCenterX - this.mWidth / this.mZoomFactor / 2;
	}

	public float getMinY() {
		return this.mCenterY - this.mHeight / this.mZoomFactor / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = this.limitX(pCenterX, this.mZoomFactor);
		this.mCenterY = this.limitY(pCenterY, this.mZoomFactor);
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsMinX, final float pBoundsMaxX, final float pBoundsMinY, final float pBoundsMaxY) {
		this.mBoundsMinX = pBoundsMinX;
		this.mBoundsMaxX = pBoundsMaxX;
		this.mBoundsMinY = pBoundsMinY;
		this.mBoundsMaxY = pBoundsMaxY;
	}

	/**
	 * Keeps the shown area inside the bounds; an area wider than the bounds is centred on them.
	 */
	protected float limitX(final float pCenterX, final float pZoomFactor) {
		if (!this.mBoundsEnabled) {
			return pCenterX;
		}
		final float halfWidth = this.mWidth / pZoomFactor / 2;
		if (this.mBoundsMaxX - this.mBoundsMinX < 2 * halfWidth) {
			return (this.mBoundsMinX + this.mBoundsMaxX) / 2;
		}
		return Math.max(this.mBoundsMinX + halfWidth, Math.min(this.mBoundsMaxX - halfWidth, pCenterX));
	}

	protected float limitY(final float pCenterY, final float pZoomFactor) {
		if (!this.mBoundsEnabled) {
			return pCenterY;
		}
		final float halfHeight = this.mHeight / pZoomFactor / 2;
		if (this.mBoundsMaxY - this.mBoundsMinY < 2 * halfHeight) {
			return (this.mBoundsMinY + this.mBoundsMaxY) / 2;
		}
		return Math.max(this.mBoundsMinY + halfHeight, Math.min(this.mBoundsMaxY - halfHeight, pCenterY));
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Maps the shown area of the scene onto a surface of pSurfaceWidth x pSurfaceHeight.
	 */
	public void onApplySceneMatrix(final Canvas pCanvas, final int pSurfaceWidth, final int pSurfaceHeight) {
		this.onApplyCameraSceneMatrix(pCanvas, pSurfaceWidth, pSurfaceHeight);
		pCanvas.scale(this.mZoomFactor, this.mZoomFactor);
		pCanvas.translate(-this.getMinX(), -this.getMinY());
	}

	/**
	 * Maps screen (HUD) coordinates onto a surface of pSurfaceWidth x pSurfaceHeight.
	 */
	public void onApplyCameraSceneMatrix(final Canvas pCanvas, final int pSurfaceWidth, final int pSurfaceHeight) {
		pCanvas.scale(pSurfaceWidth / this.mWidth, pSurfaceHeight / this.mHeight);
	}

	/**
	 * Turns scene coordinates into screen (HUD) coordinates.
	 */
	public void convertSceneToCameraSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		pSceneTouchEvent.set((pSceneTouchEvent.getX() - this.getMinX()) * this.mZoomFactor, (pSceneTouchEvent.getY() - this.getMinY()) * this.mZoomFactor);
	}

	/**
	 * Turns screen (HUD) coordinates into scene coordinates.
	 */
	public void convertCameraSceneToSceneTouchEvent(final TouchEvent pCameraSceneTouchEvent) {
		pCameraSceneTouchEvent.set(this.getMinX() + pCameraSceneTouchEvent.getX() / this.mZoomFactor, this.getMinY() + pCameraSceneTouchEvent.getY() / this.mZoomFactor);
	}
}
