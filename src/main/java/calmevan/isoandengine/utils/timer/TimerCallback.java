package calmevan.isoandengine.utils.timer;

public abstract class TimerCallback {
    /**
     * Set by TimerThread when the callback is scheduled; null until then.
     */
    TimerItem mTimerItem;

    /**
     * Runs on the GameTimer thread; exceptions it throws are swallowed.
     */
    public abstract void Callback(Object arg);

    /**
     * This is used to get the timer data that is related to this callback.
     *
     * @return A {@link TimerItem} containing the timer data for this callback.
     */
    public TimerItem getTimerItem() {
        return mTimerItem;
    }
}
