/*
 * Runs after the progress bar drains. On the last task (moving true) it sets phase 4 and drives
 * home, where ChainRunnable finishes the trip. Otherwise it sets phase 3 and returns to the target
 * for the next step.
 */
package calmevan.bigbusiness.traffic;

final class StepRunnable implements Runnable {
	final AutoObj owner;
	private final boolean moving;

	StepRunnable(AutoObj autoObj, boolean moving) {
		owner = autoObj;
		this.moving = moving;
	}

	@Override
	public void run() {

		owner.hide();

		if (moving) {
			owner.phase = 4;
			owner.moveTo(owner.startPoint, false,
					new ChainRunnable(this));
		} else {
			owner.phase = 3;
			if (owner.getIsoBounds().origin.equals(owner.targetPoint)) {
				owner.stepTo(owner.stepIndex++);
				return;
			}
			owner.moveTo(owner.targetPoint, false,
					new NextStepRunnable(owner));
		}
	}
}
