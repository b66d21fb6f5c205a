/*
 * Base for the work items a TickWorker holds. isDue, measured in elapsed realtime, reports whether
 * a periodic task should run now.
 */
package calmevan.bigbusiness.service;

import android.os.SystemClock;

import java.io.Serializable;

public abstract class Task implements Serializable {
	protected long period;
	protected long lastRun = 0;
	protected boolean fired = false;
	private static final long serialVersionUID = 1L;	
	protected int id;
	protected TickWorker scheduler;
		
	public final boolean isDue() {
		long time = SystemClock.elapsedRealtime();
		// For example, with period 5000 and lastRun 1000, a check at 6500 is due and resets
		// lastRun, but one at 6000 is not. A zero period is never due.
		if (period > 0 && (lastRun == 0 || lastRun + period < time)) {
			lastRun = SystemClock.elapsedRealtime();
			return true;
		} else if (period < 0 && !fired) {
			// one-shot task: removed from the worker on first check
			fired = true;
			scheduler.removeTask(id);
		}
		return false;
	}
	
	public final int getId() {
		return id;
	}
}
