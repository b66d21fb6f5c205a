/*
 * Runs the car's next bubble step, passing stepIndex and then incrementing it.
 */
package calmevan.bigbusiness.traffic;

final class NextStepRunnable implements Runnable {
	final AutoObj owner;

	NextStepRunnable(AutoObj autoObj) {
		owner = autoObj;
	}

	@Override
	public void run() {
		owner.stepTo(owner.stepIndex++);
		return;
	}

}
