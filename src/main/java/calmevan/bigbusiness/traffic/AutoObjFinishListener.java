/*
 * Fade-out listener for an AutoObj. When the alpha modifier ends it finalizes the car and logs
 * anything thrown; the start callback does nothing.
 */
package calmevan.bigbusiness.traffic;

import calmevan.bigbusiness.utils.BBLog;

import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.util.modifier.IModifier;

final class AutoObjFinishListener implements IEntityModifierListener {
	public AutoObjFinishListener(AutoObj pView) {
		owner = pView;
	}

	public void onModifierStarted(IModifier arg0, Object arg1) {
	}

	final AutoObj owner;

	@Override
	public void onModifierFinished(IModifier pModifier, Object pItem) {
		try {
			owner.finalize();
		} catch (Throwable e) {
			BBLog.Error(e);
		}
	};
}
