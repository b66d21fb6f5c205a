// Stand-in for the AndEngine engine: fades an entity's alpha.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, pFromAlpha, pToAlpha);
	}

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEntityModifierListener pModifierListener) {
		super(pDuration, pFromAlpha, pToAlpha, pModifierListener);
	}

	@Override
	protected void onSetInitialValue(final Object pItem, final float pAlpha) {
		((IEntity) pItem).setAlpha(pAlpha);
	}

	@Override
	protected void onSetValue(final Object pItem, final float pPercentageDone, final float pAlpha) {
		((IEntity) pItem).setAlpha(pAlpha);
	}

	@Override
	public AlphaModifier clone() {
		return new AlphaModifier(this.mDuration, this.mFromValue, this.mToValue);
	}
}
