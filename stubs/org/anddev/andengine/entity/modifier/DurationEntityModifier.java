// Stand-in for the AndEngine engine: base of the modifiers that run for a set time.
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;

/**
 * At the first update onManagedInitialize runs and the listeners hear of the start; when the
 * duration is used up they hear of the finish. Both happen again after reset.
 */
public abstract class DurationEntityModifier implements IEntityModifier {
	protected float mDuration;
	protected float mSecondsElapsed;
	protected boolean mStarted;
	protected boolean mFinished;
	private final ArrayList<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();

	public DurationEntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	@SuppressWarnings("unchecked")
	public DurationEntityModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
		this(pDuration);
		this.addModifierListener(pModifierListener);
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void addModifierListener(final IModifierListener<IEntity> pModifierListener) {
		if (pModifierListener != null) {
			synchronized (this.mModifierListeners) {
				this.mModifierListeners.add(pModifierListener);
			}
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pItem);
			this.onModifierStarted(pItem);
		}
		final float used = Math.max(0, Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed));
		this.mSecondsElapsed += used;
		this.onManagedUpdate(used, pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mSecondsElapsed = this.mDuration;
			this.mFinished = true;
			this.onModifierFinished((Object) pItem);
		}
		return used;
	}

	protected void onManagedInitialize(final IEntity pItem) {
	}

	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
	}

	@SuppressWarnings("unchecked")
	private IModifierListener<IEntity>[] getListeners() {
		synchronized (this.mModifierListeners) {
			return this.mModifierListeners.toArray(new IModifierListener[this.mModifierListeners.size()]);
		}
	}

	protected void onModifierStarted(final IEntity pItem) {
		for (final IModifierListener<IEntity> listener : this.getListeners()) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final Object pItem) {
		this.onModifierFinished((IEntity) pItem);
	}

	protected void onModifierFinished(final IEntity pItem) {
		for (final IModifierListener<IEntity> listener : this.getListeners()) {
			listener.onModifierFinished(this, pItem);
		}
	}

	protected float getPercentageDone() {
		return this.mDuration <= 0 ? 1 : this.mSecondsElapsed / this.mDuration;
	}

	@Override
	public abstract IEntityModifier clone();
}
