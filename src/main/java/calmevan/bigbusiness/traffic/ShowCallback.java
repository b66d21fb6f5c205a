/*
 * Fires 500 ms after load. It sets phase 1 and drives the car fast to the target, or starts step 0
 * at once when the car is already there.
 */
package calmevan.bigbusiness.traffic;

import calmevan.isoandengine.utils.timer.TimerCallback;

final class ShowCallback extends TimerCallback {
	public ShowCallback(AutoObj autoObj) {
		super();
		owner = autoObj;
	}

	final AutoObj owner;

	@Override
	public void Callback(Object arg0) {
		owner.phase = 1;
		if (owner.getIsoBounds().origin.equals(owner.targetPoint)) {
			owner.stepTo(owner.stepIndex++);
			return;
		}
		owner.moveTo(owner.targetPoint, true, new NextStepRunnable(
				owner));
	};
}
