/*
 * Entity modifier that forwards updates, duration, elapsed time, finish state and reset to another
 * modifier held in a public field, which can be swapped at any time. While that field is null, it
 * consumes no time, reports zero duration and elapsed time, and never finishes.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier.CloneNotSupportedException;

public class WrapperEntityModifier extends EntityModifier {
	// ===========================================================
	// Fields
	// ===========================================================

	public IEntityModifier mModifier;

	// ===========================================================
	// Constructors
	// ===========================================================
	
	public WrapperEntityModifier() {
		
	}

	
	public WrapperEntityModifier(EntityModifier mod)
	{
		mModifier = mod;
	}

	/**
	 * Cloning is refused with an exception rather than copying the wrapped modifier.
	 */
	@Override
	public WrapperEntityModifier clone() {
		throw new CloneNotSupportedException();
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public float onUpdate(float pSecondsElapsed, final IEntity pEntity) {
		return mModifier == null ? 0 : mModifier.onUpdate(pSecondsElapsed, pEntity);
	}
	
	@Override
	public boolean isFinished() {
		return mModifier == null ? false : mModifier.isFinished();
	}

	
	
	@Override
	public float getDuration() {
		return mModifier == null ? 0 : mModifier.getDuration();
	}

	@Override
	public float getSecondsElapsed() {
		return mModifier == null ? 0 : mModifier.getSecondsElapsed();
	}

	@Override
	public void reset() {
		if(mModifier != null) mModifier.reset();
	}

}
