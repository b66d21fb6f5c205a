// Stand-in for the AndEngine engine: a sprite that steps through the tiles of a tiled region.
package org.anddev.andengine.entity.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * animate shows each listed tile for its duration, in order, pLoopCount + 1 times.
 */
public class AnimatedSprite extends BaseSprite {
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopCount;
	private int mLoopsDone;
	private int mFrameIndex;
	private long mFrameElapsedNanos;
	private boolean mAnimationRunning;
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		this.mFrameDurations = pFrameDurations.clone();
		this.mFrames = pFrames.clone();
		this.mLoopCount = pLoopCount;
		this.mLoopsDone = 0;
		this.mFrameIndex = 0;
		this.mFrameElapsedNanos = 0;
		this.mAnimationRunning = this.mFrames.length > 0;
		if (this.mAnimationRunning) {
			this.mCurrentTileIndex = this.mFrames[0];
		}
		return this;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	@Override
	protected void drawRegion(final Canvas pCanvas, final RectF pDestination, final Paint pPaint) {
		((TiledTextureRegion) this.mTextureRegion).drawTile(pCanvas, this.mCurrentTileIndex, pDestination, pPaint);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.mFrameElapsedNanos += (long) (pSecondsElapsed * 1000000000L);
			while (this.mAnimationRunning && this.mFrameElapsedNanos >= this.mFrameDurations[this.mFrameIndex] * 1000000L) {
				this.mFrameElapsedNanos -= this.mFrameDurations[this.mFrameIndex] * 1000000L;
				this.mFrameIndex++;
				if (this.mFrameIndex >= this.mFrames.length) {
					// A loop count of -1 ends the animation after one pass here, while AndEngine's
					// AnimatedSprite treats -1 (LOOP_CONTINUOUS) as looping forever.
					if (this.mLoopsDone >= this.mLoopCount) {
						this.mAnimationRunning = false;
						this.mFrameIndex = this.mFrames.length - 1;
						break;
					}
					this.mLoopsDone++;
					this.mFrameIndex = 0;
				}
				if (this.mFrameDurations[this.mFrameIndex] <= 0) {
					break;
				}
			}
			this.mCurrentTileIndex = this.mFrames[this.mFrameIndex];
		}
		super.onUpdate(pSecondsElapsed);
	}
}
