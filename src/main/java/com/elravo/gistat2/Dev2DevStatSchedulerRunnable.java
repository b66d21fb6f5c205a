package com.elravo.gistat2;

/**
 * Work of a scheduler job; it knows its job so that it can remove it.
 */
public abstract class Dev2DevStatSchedulerRunnable implements Runnable {
    private Dev2DevStatSchedulerJob mJob = null;

    void setSchedulerJob(Dev2DevStatSchedulerJob job) {
        mJob = job;
    }

    protected Dev2DevStatSchedulerJob getSchedulerJob() {
        return mJob;
    }
}
