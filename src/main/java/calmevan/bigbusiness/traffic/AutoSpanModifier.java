/*
 * One-second span modifier for an AutoObj's progress bubble. It moves from fromA to the second
 * value and writes each value, the initial one included, to the bubble as ProgressBar2 progress.
 * When it ends, RunnableEntityListener runs nextModifier.
 */
package calmevan.bigbusiness.traffic;

import calmevan.bigbusiness.objects.ProgressBar2;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SingleValueSpanEntityModifier;
import org.anddev.andengine.util.modifier.IModifier.CloneNotSupportedException;

final class AutoSpanModifier extends SingleValueSpanEntityModifier 
{
	private final AutoObj owner;

	public AutoSpanModifier(AutoObj autoObj, float fromA,
			float steelFractionA, Runnable nextModifier) {
		super(1f, fromA, steelFractionA, new RunnableEntityListener(
				nextModifier));
		owner = autoObj;
	}

	@Override
	public IEntityModifier clone() {
		// Each instance is bound to one car and one follow-up, and cannot be cloned.
		throw new CloneNotSupportedException();
	}

	private void setProgress(float progress) {
		((ProgressBar2)owner.bubbleSprite).setProgress(progress);
	}

	@Override
	protected void onSetInitialValue(Object pItem, float pValue) {
		setProgress(pValue);
	}

	@Override
	protected void onSetValue(Object pItem, float pPercentageDone, float pValue) {
		setProgress(pValue);
	}

	
}
