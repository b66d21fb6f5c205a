/*
 * Hides the modified entity when a modifier starts and shows it when that modifier finishes. A
 * VisibilityDelayModifier uses it to keep an AnimSprite hidden for its delay, such as until a
 * part's priority has passed.
 */
package calmevan.bigbusiness.buildingview;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.IModifier.IModifierListener;

final class VisibilityListener implements IModifierListener<IEntity> 
{
	
	@Override
	public final void onModifierFinished(IModifier<IEntity> pModifier,
			IEntity pItem) {
		pItem.setVisible(true);		
	}

	@Override
	public final void onModifierStarted(IModifier<IEntity> pModifier,
			IEntity pItem) {
		pItem.setVisible(false);		
	}

	final VisibilityDelayModifier owner;
	


	VisibilityListener(VisibilityDelayModifier owner)
	{
		this.owner = owner;
	}
}
