/*
 * A delay that hides the entity it runs on while it waits and shows it again when done, through a
 * VisibilityListener added at construction.
 */
package calmevan.bigbusiness.buildingview;

import org.anddev.andengine.entity.modifier.DelayModifier;

final class VisibilityDelayModifier extends DelayModifier
{
	final AnimSprite owner;	
	


	public VisibilityDelayModifier(AnimSprite owner, float pDuration)
	{
		super(pDuration);
		this.owner = owner;
		addModifierListener(new VisibilityListener(this));
	}
}
