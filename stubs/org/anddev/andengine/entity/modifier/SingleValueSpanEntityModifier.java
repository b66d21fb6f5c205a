// Stand-in for the AndEngine engine: a modifier that moves one value from one end to the other.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends DurationEntityModifier {
	protected final float mFromValue;
	protected final float mToValue;

	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue) {
		super(pDuration);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifierListener pModifierListener) {
		super(pDuration, pModifierListener);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected void onManagedInitialize(final IEntity pItem) {
		this.onSetInitialValue(pItem, this.mFromValue);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// Progress is always linear here; AndEngine's span modifiers keep an ease function and
		// apply it to the progress.
		final float percentageDone = IEaseFunction.DEFAULT.getPercentageDone(this.mSecondsElapsed, this.mDuration, 0, 1);
		this.onSetValue(pItem, percentageDone, this.mFromValue + (this.mToValue - this.mFromValue) * percentageDone);
	}

	protected abstract void onSetInitialValue(Object pItem, float pValue);

	protected abstract void onSetValue(Object pItem, float pPercentageDone, float pValue);
}
