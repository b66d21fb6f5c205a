// Stand-in for the AndEngine engine: repeats a modifier without end.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * The child is reset at the end of each round, so its own start and finish come again every round.
 */
public class LoopEntityModifier extends DurationEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		super(Float.POSITIVE_INFINITY);
		this.mModifier = pModifier;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		float remaining = pSecondsElapsed;
		while (remaining > 0) {
			final float used = this.mModifier.onUpdate(remaining, pItem);
			remaining -= used;
			if (this.mModifier.isFinished()) {
				this.mModifier.reset();
			}
			if (used <= 0) {
				break;
			}
		}
		this.mSecondsElapsed += pSecondsElapsed;
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		this.mModifier.reset();
	}

	@Override
	public LoopEntityModifier clone() {
		return new LoopEntityModifier(this.mModifier);
	}
}
