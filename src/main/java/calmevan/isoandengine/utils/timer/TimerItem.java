/*
 * One scheduled callback with its own timing. fire() is polled repeatedly and runs the callback
 * only when two things are true: the interval has passed since the last run, and the delay has
 * passed since creation.
 */
package calmevan.isoandengine.utils.timer;

import android.os.SystemClock;

public final class TimerItem {

    private TimerCallback callback;
    private int repeatCount;
    private int interval, delay;
    private long startTime, lastRunTime;
    private Object argument;

    public TimerItem(TimerCallback callback, int repeats,
				   int interval, int delay) {
        this.callback = callback;
        this.repeatCount = repeats;
        this.interval = interval;
        this.delay = delay;
        argument = null;

        startTime = SystemClock.uptimeMillis();
        lastRunTime = 0;
    }

    public final void fire() {

        // An interval or delay of zero turns that check off. For example, with interval 1000 and
        // delay 1000, the first run comes about one second after creation and later runs come
        // about one second apart.
        if ((interval <= SystemClock.uptimeMillis() - lastRunTime || interval == 0) &&
                (delay == 0 || delay <= SystemClock.uptimeMillis() - startTime)) {

            try {
                callback.Callback(argument);
            } catch (Exception ignored) {
            }

            // A count of -1 never decreases, so that timer runs until it is cancelled. Other
            // timers count down to 0 after their last run, even when the callback threw.
            if (repeatCount != -1) repeatCount--;

            lastRunTime = SystemClock.uptimeMillis();
        }
    }

    public final int getRepeatCount() {
        return repeatCount;
    }
}
