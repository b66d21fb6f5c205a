// Stand-in for the AndEngine engine: scales an entity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
	private final float mFromScaleX;
	private final float mToScaleX;
	private final float mFromScaleY;
	private final float mToScaleY;

	public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY) {
		super(pDuration);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
	}

	@Override
	protected void onManagedInitialize(final IEntity pItem) {
		pItem.setScale(this.mFromScaleX, this.mFromScaleY);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// Progress is always linear here; AndEngine's ScaleModifier also has constructors that
		// take an ease function and apply it.
		final float pct = IEaseFunction.DEFAULT.getPercentageDone(this.mSecondsElapsed, this.mDuration, 0, 1);
		pItem.setScale(this.mFromScaleX + (this.mToScaleX - this.mFromScaleX) * pct, this.mFromScaleY + (this.mToScaleY - this.mFromScaleY) * pct);
	}

	@Override
	public ScaleModifier clone() {
		return new ScaleModifier(this.mDuration, this.mFromScaleX, this.mToScaleX, this.mFromScaleY, this.mToScaleY);
	}
}
