package calmevan.bigbusiness.service;

import android.content.Context;

import java.io.FileOutputStream;

import calmevan.bigbusiness.utils.BBLog;

/**
 * Counts one tick a second until the worker stops, checks the worker's tasks on each tick and
 * keeps the count in the worker's prefs file.
 */
final class WorkerLoop implements Runnable {
	private final TickWorker worker;

	WorkerLoop(TickWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		while (!worker.stopped) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			worker.ticks++;
			// Backwards, because a one-shot task removes itself while it is checked.
			synchronized (worker.tasks) {
				for (int i = worker.tasks.size() - 1; i >= 0; i--) {
					worker.tasks.get(i).isDue();
				}
			}
			try {
				FileOutputStream prefOutput = worker.service.openFileOutput(worker.prefsName, Context.MODE_PRIVATE);
				try {
					prefOutput.write(("" + worker.ticks).getBytes());
				} finally {
					prefOutput.close();
				}
			} catch (Exception e) {
				BBLog.ServiceDebug("Ticks not saved: " + e);
			}
		}
	}
}
