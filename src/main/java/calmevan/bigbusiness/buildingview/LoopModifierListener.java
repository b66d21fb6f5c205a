/*
 * Ties a loop modifier's registration to another modifier's lifetime: when the watched modifier
 * starts, the loop is registered on the same entity, and when it finishes, the loop is removed.
 * AnimSprite attaches one to its first part, so the frame progress loop runs only while that part
 * runs.
 */
package calmevan.bigbusiness.buildingview;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

final class LoopModifierListener implements IModifierListener<IEntity> {
	final AnimSprite owner;
	private final LoopEntityModifier loop;
	
	LoopModifierListener(AnimSprite owner, LoopEntityModifier loop) {
		this.owner = owner;
		this.loop = loop;
	}

	@Override
	public final void onModifierFinished(IModifier<IEntity> pModifier,
			IEntity pItem) {
		pItem.unregisterEntityModifier(loop);
	}

	@Override
	public final void onModifierStarted(IModifier<IEntity> pModifier,
			IEntity pItem) {
		pItem.registerEntityModifier(loop);
	}
}
