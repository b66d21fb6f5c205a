/*
 * Runs after the progress bar fills. It shows the task resource at index and sets phase 2, then
 * drives to the exit point, or steps on at once if the car is already there.
 */
package calmevan.bigbusiness.traffic;

final class ResourceRunnable implements Runnable {
	final AutoObj owner;
	private final int index;

	ResourceRunnable(AutoObj autoObj, int stepOffset) {
		owner = autoObj;
		index = stepOffset;
	}

	@Override
	public void run() {
		owner.hide();
		owner.showResource(index);
		owner.phase = 2;
		if (owner.getIsoBounds().origin.equals(owner.exitPoint)) {
			owner.stepTo(owner.stepIndex++);
			return;
		}
		owner.moveTo(owner.exitPoint, false, new NextStepRunnable(
				owner));
	}
}
