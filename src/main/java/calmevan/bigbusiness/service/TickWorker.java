/*
 * Runs a WorkerLoop on its own thread and owns the task list that Task.isDue removes one-shot
 * tasks from.
 */
package calmevan.bigbusiness.service;

import android.app.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TickWorker {
	final String prefsName = "ccservice.prefs";
	private Runnable worker = new WorkerLoop(this);
	private Thread thread;
	long ticks;
	boolean stopped = false;
	/**
	 * Single calls are synchronized, but multi-step walks must still lock the list, as removeTask
	 * does.
	 */
	List<Task> tasks =  Collections.synchronizedList(new ArrayList<Task>());
	Service service;
		
	public TickWorker() {		
	}
	
	public final void stop() {
		stopped = true;
	}
	
	public final void start(Service service) {
		
    	thread = new Thread(worker);
        thread.start();
		this.service = service;
    }
	
	public final boolean removeTask(Integer id) {
		try {
			// Holding the list lock keeps the index walk and removal atomic. Only the first task
			// with a matching id is removed.
			synchronized (tasks) {
		        for (int i = 0; i < tasks.size(); i++) {
		        	int tId = tasks.get(i).getId();
		        	if (tId == id.intValue()) {
		        		tasks.remove(i);
		        		return true;
		        	}
		        }
			} 
		} catch (Exception e) {}
		return false;
	}
}
