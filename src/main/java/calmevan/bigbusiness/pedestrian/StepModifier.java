/*
 * One step of a walk: a StepMoveModifier from the view's current position to the lane point of the
 * target tile. The duration is the Manhattan distance in pixels times 0.045 s, scaled by a random
 * factor from 0.8 to 1.2. A move of (40, 20) gives 60 * 0.045 = 2.7 s, and then anywhere from 2.16
 * to 3.24 s.
 */
package calmevan.bigbusiness.pedestrian;

import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.modifier.WrapperEntityModifier;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.path.Point;

final class StepModifier extends WrapperEntityModifier {
	private final WalkModifier walk;

	public StepModifier(Point2D localPosition, final int direction,
			WalkModifier pedestrianLogic) {
		this.walk = pedestrianLogic;
		// Read when the step is planned, so the move starts wherever the view stands at that
		// moment.
		Point position = this.walk.pedestrian.getPosition();
		Point destination = Pedestrian.offsetFor(
				localPosition.toScreen(), direction);
		Point delta = new Point(destination).minus(position);
		int distX = Math.abs(delta.x);
		int distY = Math.abs(delta.y);
		float speed = 0.045f;

		float duration = (distX + distY) * speed;
		float rand = MathUtils.random(0.8f, 1.2f);
		duration *= rand;
		this.mModifier = new StepMoveModifier(this, duration, position.x,
				destination.x, position.y, destination.y);
	}
}
