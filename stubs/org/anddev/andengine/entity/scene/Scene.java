// Stand-in for the AndEngine engine: the root of a scene tree, with touch areas and a scene touch
// listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import android.graphics.Canvas;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mOnSceneTouchListenerBindingEnabled;
	private boolean mTouchAreaBindingEnabled;
	private ITouchArea mBoundTouchArea;
	private boolean mBoundToSceneTouchListener;
	private ColorBackground mBackground = new ColorBackground(0xFF000000);
	private boolean mBackgroundEnabled = true;

	public Scene() {
	}

	/**
	 * Starts with pLayerCount empty child entities, the layers.
	 */
	public Scene(final int pLayerCount) {
		for (int i = 0; i < pLayerCount; i++) {
			this.attachChild(new Entity());
		}
	}

	public void setBackground(final ColorBackground pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	/**
	 * Fills the whole canvas with the background colour when the background is enabled.
	 */
	@Override
	protected void doDraw(final Canvas pCanvas) {
		if (this.mBackgroundEnabled && this.mBackground != null) {
			pCanvas.drawColor(this.mBackground.getColor());
		}
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/**
	 * When enabled, the moves and the up of a gesture whose down reached the listener go to the
	 * listener too.
	 */
	public void setOnSceneTouchListenerBindingEnabled(final boolean pEnabled) {
		this.mOnSceneTouchListenerBindingEnabled = pEnabled;
	}

	/**
	 * When enabled, the moves and the up of a gesture whose down an area took go to that area.
	 */
	public void setTouchAreaBindingEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingEnabled = pEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		synchronized (this.mTouchAreas) {
			this.mTouchAreas.add(pTouchArea);
		}
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		if (this.mBoundTouchArea == pTouchArea) {
			this.mBoundTouchArea = null;
		}
		synchronized (this.mTouchAreas) {
			return this.mTouchAreas.remove(pTouchArea);
		}
	}

	/**
	 * Hands a touch in scene coordinates to the touch areas, the last registered first, then to
	 * the scene touch listener. Returns whether one of them took it.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final boolean down = action == TouchEvent.ACTION_DOWN;
		final boolean ends = action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL;

		if (!down && this.mTouchAreaBindingEnabled && this.mBoundTouchArea != null) {
			final ITouchArea bound = this.mBoundTouchArea;
			if (ends) {
				this.mBoundTouchArea = null;
			}
			final float[] local = bound.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			if (bound.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				return true;
			}
		}
		if (!down && this.mOnSceneTouchListenerBindingEnabled && this.mBoundToSceneTouchListener) {
			if (ends) {
				this.mBoundToSceneTouchListener = false;
			}
			return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
		}

		final ITouchArea[] areas;
		synchronized (this.mTouchAreas) {
			areas = this.mTouchAreas.toArray(new ITouchArea[this.mTouchAreas.size()]);
		}
		for (int i = areas.length - 1; i >= 0; i--) {
			final ITouchArea area = areas[i];
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				final float[] local = area.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					if (down && this.mTouchAreaBindingEnabled) {
						this.mBoundTouchArea = area;
					}
					return true;
				}
			}
		}

		if (this.mOnSceneTouchListener != null) {
			final boolean handled = this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
			if (down && this.mOnSceneTouchListenerBindingEnabled) {
				this.mBoundToSceneTouchListener = handled;
			}
			return handled;
		}
		return false;
	}

	public static interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	public static interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
