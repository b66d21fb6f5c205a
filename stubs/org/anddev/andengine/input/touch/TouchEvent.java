// Stand-in for the AndEngine engine: a touch at a point, with the MotionEvent it came from.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private float mX;
	private float mY;
	private int mAction;
	private int mPointerID;
	private MotionEvent mMotionEvent;

	public TouchEvent() {
	}

	/**
	 * Always allocates a new event here, whereas AndEngine's obtain takes one from a shared pool
	 * that recycle returns events to.
	 */
	public static TouchEvent obtain(final float pX, final float pY, final int pAction, final int pPointerID, final MotionEvent pMotionEvent) {
		final TouchEvent touchEvent = new TouchEvent();
		touchEvent.set(pX, pY);
		touchEvent.mAction = pAction;
		touchEvent.mPointerID = pPointerID;
		touchEvent.mMotionEvent = pMotionEvent;
		return touchEvent;
	}

	public void set(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public int getAction() {
		return this.mAction;
	}

	public boolean isActionUp() {
		return this.mAction == ACTION_UP;
	}

	public MotionEvent getMotionEvent() {
		return this.mMotionEvent;
	}
}
