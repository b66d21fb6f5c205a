// Stand-in for the AndEngine engine: base of modifiers that tell their listeners themselves.
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;

/**
 * Keeps the listeners; onModifierStarted and onModifierFinished tell them.
 */
public abstract class EntityModifier implements IEntityModifier {
	private final ArrayList<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();

	public EntityModifier() {
	}

	@Override
	public void addModifierListener(final IModifierListener<IEntity> pModifierListener) {
		if (pModifierListener != null) {
			synchronized (this.mModifierListeners) {
				this.mModifierListeners.add(pModifierListener);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private IModifierListener<IEntity>[] getListeners() {
		synchronized (this.mModifierListeners) {
			return this.mModifierListeners.toArray(new IModifierListener[this.mModifierListeners.size()]);
		}
	}

	public void onModifierStarted(final IEntity pItem) {
		for (final IModifierListener<IEntity> listener : this.getListeners()) {
			listener.onModifierStarted(this, pItem);
		}
	}

	public void onModifierFinished(final IEntity pItem) {
		for (final IModifierListener<IEntity> listener : this.getListeners()) {
			listener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public abstract EntityModifier clone();
}
