/*
 * Entity-modifier listener that runs its runnable when the modifier finishes; a null runnable does
 * nothing and start is ignored. AutoSpanModifier uses it to chain bubble steps.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.util.modifier.IModifier;

final class RunnableEntityListener implements IEntityModifierListener {
	RunnableEntityListener(Runnable runnable) {
		this.runnable = runnable;
	}

	private final Runnable runnable;

	@Override
	public void onModifierFinished(IModifier pModifier, Object pItem) {
		if (runnable != null)
			runnable.run();
	}

	@Override
	public void onModifierStarted(IModifier pModifier, Object pItem) {

	}
}
