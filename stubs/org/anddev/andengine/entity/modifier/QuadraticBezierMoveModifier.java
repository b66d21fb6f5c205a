// Stand-in for the AndEngine engine: moves an entity along a quadratic Bezier curve.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;
import org.anddev.andengine.util.path.Point;

/**
 * The curve runs with linear progress here; AndEngine's move modifiers can also take an ease
 * function and apply it to the progress.
 */
public class QuadraticBezierMoveModifier extends DurationEntityModifier {
	protected final Point mStart;
	protected final Point mControl;
	protected final Point mEnd;

	public QuadraticBezierMoveModifier(final float pDuration, final Point pStart, final Point pControl, final Point pEnd) {
		super(pDuration);
		this.mStart = new Point(pStart);
		this.mControl = new Point(pControl);
		this.mEnd = new Point(pEnd);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float t = IEaseFunction.DEFAULT.getPercentageDone(this.mSecondsElapsed, this.mDuration, 0, 1);
		final float u = 1 - t;
		final float x = u * u * this.mStart.x + 2 * u * t * this.mControl.x + t * t * this.mEnd.x;
		final float y = u * u * this.mStart.y + 2 * u * t * this.mControl.y + t * t * this.mEnd.y;
		this.onSetValues(pItem, t, x, y);
	}

	/**
	 * Sets the position.
	 */
	protected void onSetValues(final IEntity pItem, final float pPercentageDone, final float pX, final float pY) {
		pItem.setPosition(pX, pY);
	}

	@Override
	public IEntityModifier clone() {
		return new QuadraticBezierMoveModifier(this.mDuration, this.mStart, this.mControl, this.mEnd);
	}
}
