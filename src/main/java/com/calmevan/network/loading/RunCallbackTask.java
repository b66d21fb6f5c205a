/*
 * Runs the callback that was passed to LoadingOverlay.show and does nothing when it is null;
 * ShowOverlayTask posts this task to the activity's update thread.
 */
package com.calmevan.network.loading;

final class RunCallbackTask implements Runnable
{
	final ShowOverlayTask	task;

	private final Runnable	callback;

	RunCallbackTask(ShowOverlayTask task, Runnable callback)
	{
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		if (callback != null)
			callback.run();
	}
}
