/*
 * Turns the end of an AndEngine move modifier into a plain Runnable call, which is how
 * Helicopter.moveTo chains each flight to its next stage.
 */
package calmevan.bigbusiness.helicopter;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

final class FinishListener implements IModifierListener<IEntity> {
	final Helicopter owner;
	private final Runnable callback;

	FinishListener(Helicopter owner, Runnable arriveCallback) {
		this.owner = owner;
		this.callback = arriveCallback;
	}

	@Override
	public final void onModifierStarted(IModifier<IEntity> entity,
			IEntity object) {

	}

	@Override
	public final void onModifierFinished(IModifier<IEntity> entity,
			IEntity object) {
		// There is no null check here. The callers shown pass a freshly built ArriveRunnable or
		// CompletionRunnable.
		this.callback.run();
	}
}
