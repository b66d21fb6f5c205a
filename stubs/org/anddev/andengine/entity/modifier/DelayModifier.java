// Stand-in for the AndEngine engine: waits for its duration.
package org.anddev.andengine.entity.modifier;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	public DelayModifier clone() {
		return new DelayModifier(this.mDuration);
	}
}
