// Stand-in for the AndEngine engine: runs modifiers one after the other.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * A child starts only when the one before it has finished.
 */
public class SequenceEntityModifier extends DurationEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	/**
	 * An empty list is accepted here and finishes on the first update; AndEngine's sequence
	 * modifier throws IllegalArgumentException for it.
	 */
	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		super(totalDuration(pModifiers));
		this.mModifiers = pModifiers;
	}

	private static float totalDuration(final IEntityModifier[] pModifiers) {
		float duration = 0;
		for (final IEntityModifier modifier : pModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		float remaining = pSecondsElapsed;
		while (this.mCurrentIndex < this.mModifiers.length) {
			final IEntityModifier current = this.mModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pItem);
			if (!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
		}
		final float used = pSecondsElapsed - remaining;
		this.mSecondsElapsed += used;
		if (this.mCurrentIndex >= this.mModifiers.length) {
			this.mFinished = true;
			this.onModifierFinished((Object) pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier clone() {
		return new SequenceEntityModifier(this.mModifiers);
	}
}
