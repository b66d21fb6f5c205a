/*
 * Keeps a walk going. When a step's modifier finishes, it asks WalkModifier to plan the next step,
 * which puts a new step in place and attaches a fresh WalkListener to it.
 */
package calmevan.bigbusiness.pedestrian;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

final class WalkListener implements IModifierListener<IEntity> {
	final WalkModifier walk;

	WalkListener(WalkModifier walk) {
		this.walk = walk;
	}

	@Override
	public final void onModifierStarted(IModifier<IEntity> entity,
			IEntity object) {
	}

	@Override
	public final void onModifierFinished(IModifier<IEntity> entity,
			IEntity object) {
		this.walk.planStep();
	}
}
