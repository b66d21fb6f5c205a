package com.elravo.gistat2;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread that polls registered jobs and hands work to a fixed pool.
 */
final public class Dev2DevStatScheduler extends Thread {

    private CopyOnWriteArrayList<Dev2DevStatSchedulerJob> mJobs = null;
    private ThreadPoolExecutor mThreadPoolExecutor = null;

    /**
     * Create scheduler instance
     *
     * Work policy:
     * 1. Set 2XcoreCount thread count
     * 2. Every one millisecond check scheduler jobs
     */
    private Dev2DevStatScheduler(){
        mJobs = new CopyOnWriteArrayList<Dev2DevStatSchedulerJob>();
        int nThread = 2*Runtime.getRuntime().availableProcessors();
        // Fixed pool of 2 threads per core, e.g. 8 on a quad-core; the unbounded queue means
        // execute never rejects work.
        mThreadPoolExecutor = new ThreadPoolExecutor(nThread, nThread, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // The polling thread starts as soon as the scheduler is created.
        start();
    }

    protected static Dev2DevStatScheduler create(){
        return new Dev2DevStatScheduler();
    }

    /**
     * Add job in scheduler
     * @param job - job will be executed
     */
    protected void addJob(Dev2DevStatSchedulerJob job){
        job.setScheduler(this);
        mJobs.add(job);
    }

    /**
     * Execute one runnable object
     * @param task - executable object
     */
    protected void execute(Runnable task){
        mThreadPoolExecutor.execute(task);
    }

    /**
     * Remove one job from scheduler
     * @param job - job will be removed
     */
    protected void removeJob(Dev2DevStatSchedulerJob job){
        mJobs.remove(job);
    }

    /**
     * 1. Every one millisecond make cycle and execute jobs
     * 2. If job was executed and is not repeatable remove it from jobs array
     */
    @Override
    public void run() {
        long timestamp;
        long tick_time = 0;
        while (isInterrupted() == false){
            if (mJobs.isEmpty() == false){
                timestamp = System.currentTimeMillis();
                // Iterates a snapshot of the CopyOnWriteArrayList, so removing jobs inside the
                // loop is allowed and jobs added meanwhile wait for the next pass.
                for (Dev2DevStatSchedulerJob job : mJobs){
                    if (job.getDelay() != 0) {
                        // Position within the period, e.g. timestamp 250000 with period 120000
                        // gives 10000; jobs with zero delay always get 0.
                        tick_time = timestamp % job.getPeriod();
                    } else {
                        tick_time = 0;
                    }
                    if (job.execute(timestamp, tick_time) == true)
                        if (job.isRepeatable() == false){
                            // Only after a run that execute reports as done.
                            mJobs.remove(job);
                        }
                }
            }
            try{ Thread.sleep(1);}catch(Exception e){ interrupt(); }
        }
    }
}
