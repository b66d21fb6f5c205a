package com.elravo.gistat2;

/**
 * A job of the scheduler: hands its runnable to the scheduler's pool once its delay has passed,
 * then again every period while it is repeatable.
 */
final public class Dev2DevStatSchedulerJob {
    private final Dev2DevStatSchedulerRunnable mRunnable;
    private final long mDelay;
    private final long mPeriod;
    private final boolean mRepeatable;
    private Dev2DevStatScheduler mScheduler = null;
    private long mNextRun;

    public Dev2DevStatSchedulerJob(Dev2DevStatSchedulerRunnable runnable, long delay, long period, boolean repeatable) {
        mRunnable = runnable;
        mDelay = delay;
        mPeriod = period == 0 ? 1 : period;
        mRepeatable = repeatable;
        mNextRun = System.currentTimeMillis() + delay;
        runnable.setSchedulerJob(this);
    }

    protected void setScheduler(Dev2DevStatScheduler scheduler) {
        mScheduler = scheduler;
    }

    protected long getDelay() {
        return mDelay;
    }

    protected long getPeriod() {
        return mPeriod;
    }

    protected boolean isRepeatable() {
        return mRepeatable;
    }

    /**
     * @return true when the runnable was handed on at this tick
     */
    protected boolean execute(long now, long tick) {
        if (mScheduler == null || now < mNextRun) return false;
        mNextRun = now + mPeriod;
        mScheduler.execute(mRunnable);
        return true;
    }
}
