/*
 * Modifier listener that runs its runnable when the modifier finishes, doing nothing for null.
 * AutoObj.moveTo attaches it to MoveModifier2 so the arrival callback fires.
 */
package calmevan.bigbusiness.traffic;

import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

final class RunnableListener implements IModifierListener {
	public RunnableListener(AutoObj autoObj, Runnable runnable) {
		owner = autoObj;
		this.runnable = runnable;
	}

	final AutoObj owner;
	private final Runnable runnable;

	@Override
	public void onModifierFinished(IModifier pModifier, Object pItem) {
		if (runnable != null)
			runnable.run();
	}

	public void onModifierStarted(IModifier arg0, Object arg1) {
	}
}
