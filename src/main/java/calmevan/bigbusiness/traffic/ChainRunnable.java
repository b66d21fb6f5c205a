/*
 * Ends the car's trip with result 0 once it is back at its start.
 */
package calmevan.bigbusiness.traffic;

final class ChainRunnable implements Runnable {
	ChainRunnable(StepRunnable stepRunnable) {
		this.stepRunnable = stepRunnable;
	}

	@Override
	public void run() {
		stepRunnable.owner.finish(0);
	}

	final StepRunnable stepRunnable;
}
