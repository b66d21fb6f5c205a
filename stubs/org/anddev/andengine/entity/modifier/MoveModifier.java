// Stand-in for the AndEngine engine: moves an entity along a straight line.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	protected final float mFromX;
	protected final float mToX;
	protected final float mFromY;
	protected final float mToY;

	/**
	 * Always eases with IEaseFunction.DEFAULT in this stub; AndEngine also has constructors taking
	 * a listener or an ease function.
	 */
	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float pct = IEaseFunction.DEFAULT.getPercentageDone(this.mSecondsElapsed, this.mDuration, 0, 1);
		this.onSetValues(pItem, pct, this.mFromX + (this.mToX - this.mFromX) * pct, this.mFromY + (this.mToY - this.mFromY) * pct);
	}

	/**
	 * Sets the position.
	 */
	protected void onSetValues(final IEntity pItem, final float pPercentageDone, final float pX, final float pY) {
		pItem.setPosition(pX, pY);
	}

	@Override
	public IEntityModifier clone() {
		return new MoveModifier(this.mDuration, this.mFromX, this.mToX, this.mFromY, this.mToY);
	}
}
