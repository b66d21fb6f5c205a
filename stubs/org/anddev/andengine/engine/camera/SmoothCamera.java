// Stand-in for the AndEngine engine: a zooming camera that eases its centre and zoom towards
// their targets at limited speeds.
package org.anddev.andengine.engine.camera;

public class SmoothCamera extends Camera {
	private final float mMaxVelocityX;
	private final float mMaxVelocityY;
	private final float mMaxZoomFactorChange;
	private float mTargetCenterX;
	private float mTargetCenterY;
	private float mTargetZoomFactor = 1;
	private float mMinZoomFactor = 0;
	private float mMaxZoomFactor = Float.MAX_VALUE;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
		this.mTargetCenterX = this.mCenterX;
		this.mTargetCenterY = this.mCenterY;
	}

	/**
	 * The current zoom, easing towards the target.
	 */
	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	/**
	 * The target zoom, inside the zoom bounds.
	 */
	public float getTargetZoomFactor() {
		return this.mTargetZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mTargetZoomFactor = this.limitZoom(pZoomFactor);
	}

	public void setZoomFactorDirect(final float pZoomFactor) {
		this.mTargetZoomFactor = this.limitZoom(pZoomFactor);
		this.mZoomFactor = this.mTargetZoomFactor;
		this.mCenterX = this.limitX(this.mCenterX, this.mZoomFactor);
		this.mCenterY = this.limitY(this.mCenterY, this.mZoomFactor);
	}

	public void setZoomBounds(final float pMinZoomFactor, final float pMaxZoomFactor) {
		this.mMinZoomFactor = pMinZoomFactor;
		this.mMaxZoomFactor = pMaxZoomFactor;
		this.mTargetZoomFactor = this.limitZoom(this.mTargetZoomFactor);
	}

	private float limitZoom(final float pZoomFactor) {
		return Math.max(this.mMinZoomFactor, Math.min(this.mMaxZoomFactor, pZoomFactor));
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = this.mCenterX;
		this.mTargetCenterY = this.mCenterY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mZoomFactor = approach(this.mZoomFactor, this.mTargetZoomFactor, this.mMaxZoomFactorChange * pSecondsElapsed);
		final float targetX = this.limitX(this.mTargetCenterX, this.mZoomFactor);
		final float targetY = this.limitY(this.mTargetCenterY, this.mZoomFactor);
		this.mCenterX = this.limitX(approach(this.mCenterX, targetX, this.mMaxVelocityX * pSecondsElapsed), this.mZoomFactor);
		this.mCenterY = this.limitY(approach(this.mCenterY, targetY, this.mMaxVelocityY * pSecondsElapsed), this.mZoomFactor);
		super.onUpdate(pSecondsElapsed);
	}

	private static float approach(final float pValue, final float pTarget, final float pMaxStep) {
		if (Math.abs(pTarget - pValue) <= pMaxStep) {
			return pTarget;
		}
		return pValue + Math.signum(pTarget - pValue) * pMaxStep;
	}
}
