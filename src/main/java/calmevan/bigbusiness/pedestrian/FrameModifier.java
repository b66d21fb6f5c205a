/*
 * Drives a pedestrian animation's frame from elapsed time. Each pass starts at progress 0, and
 * every update passes the eased fraction of the span elapsed, from 0 to 1, to
 * PedestrianAnimation.frameAt. PedestrianAnimation wraps it in a LoopEntityModifier, so this
 * modifier repeats for as long as that loop runs.
 */
package calmevan.bigbusiness.pedestrian;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DurationEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

final class FrameModifier extends DurationEntityModifier {
	final PedestrianAnimation owner;

	FrameModifier(PedestrianAnimation pedestrianAnimation, float timeSpan) {
		super(timeSpan);
		this.owner = pedestrianAnimation;
	}

	@Override
	public final IEntityModifier clone() {
		throw new IModifier.CloneNotSupportedException();
	}

	@Override
	protected final void onManagedInitialize(IEntity object) {
		// Resets the frame at the start of each pass, so a new loop never begins where the
		// previous one ended.
		this.owner.frameAt(0);
	}

	@Override
	protected final void onManagedUpdate(final float pSecondsElapsed,
			IEntity object) {
		// Progress runs from 0 at the start of the span to 1 at its end.
		float p = IEaseFunction.DEFAULT.getPercentageDone(
				this.getSecondsElapsed(), this.mDuration, 0, 1.0f);
		this.owner.frameAt(p);
	}
}
