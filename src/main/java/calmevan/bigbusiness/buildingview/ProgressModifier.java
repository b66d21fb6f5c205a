/*
 * Tells an AnimSprite how far it is through its animation, as a fraction from 0 to 1 of elapsed
 * time over the duration, so the sprite can show the matching frame. Wrapping it in a loop
 * modifier replays the animation.
 */
package calmevan.bigbusiness.buildingview;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DurationEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.IModifier.CloneNotSupportedException;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

final class ProgressModifier extends DurationEntityModifier {
			
	@Override
	protected final void onManagedInitialize(IEntity pItem) {
		// Each start or restart shows the first frame.
		owner.frameAt(0.0f);
	}

	@Override
	protected final void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		 // Elapsed time over duration, eased by AndEngine's default linear function; 0.5 s into a
		 // 2 s duration gives 0.25.
		 float percentageDone =
	                IEaseFunction.DEFAULT.getPercentageDone(this.getSecondsElapsed(), this.mDuration,
	                        0f, 1.0f); 
		owner.frameAt(percentageDone);
	}
	

	@Override
	public final IEntityModifier clone() {
		throw new CloneNotSupportedException();
	}



	final AnimSprite owner;
	


	public ProgressModifier(AnimSprite owner, float pDuration) {
		super(pDuration);
		this.owner = owner;
	}
}
