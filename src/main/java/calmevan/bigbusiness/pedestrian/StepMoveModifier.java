/*
 * The move inside a StepModifier. Its start and finish are forwarded to the wrapper before its own
 * handling, so listeners on the wrapper, such as WalkListener, fire when this move ends.
 */
package calmevan.bigbusiness.pedestrian;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

final class StepMoveModifier extends MoveModifier {
	final StepModifier wrapper;

	StepMoveModifier(StepModifier stepModifier, float t, float x, float x2,
			float y, float y2) {
		super(t, x, x2, y, y2);
		this.wrapper = stepModifier;
	}

	@Override
	protected final void onModifierFinished(IEntity p) {
		this.wrapper.onModifierFinished(p);
		super.onModifierFinished(p);
	}

	@Override
	protected final void onModifierStarted(IEntity p) {

		this.wrapper.onModifierStarted(p);
		super.onModifierStarted(p);
	}

}
