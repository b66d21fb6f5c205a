// Stand-in for the AndEngine engine: runs modifiers side by side.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Finished when the longest child has finished.
 */
public class ParallelEntityModifier extends DurationEntityModifier {
	private final IEntityModifier[] mModifiers;

	/**
	 * An empty list gives duration 0 and finishes at the first update here; AndEngine throws
	 * IllegalArgumentException for an empty list.
	 */
	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		super(longestDuration(pModifiers));
		this.mModifiers = pModifiers;
	}

	private static float longestDuration(final IEntityModifier[] pModifiers) {
		float duration = 0;
		for (final IEntityModifier modifier : pModifiers) {
			duration = Math.max(duration, modifier.getDuration());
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
		float used = 0;
		boolean allFinished = true;
		for (final IEntityModifier modifier : this.mModifiers) {
			if (!modifier.isFinished()) {
				used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			}
			allFinished &= modifier.isFinished();
		}
		this.mSecondsElapsed += used;
		if (allFinished) {
			this.mFinished = true;
			this.onModifierFinished((Object) pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public ParallelEntityModifier clone() {
		return new ParallelEntityModifier(this.mModifiers);
	}
}
