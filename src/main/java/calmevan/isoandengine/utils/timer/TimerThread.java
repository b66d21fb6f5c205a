/*
 * Runs one background thread, started in the constructor, that polls every scheduled TimerItem
 * about every 10 ms and removes items whose repeat count reaches zero. Each schedule method
 * creates an item, links it back to its callback through mTimerItem, and appends it to a
 * synchronized list shared with the polling loop.
 */
package calmevan.isoandengine.utils.timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TimerThread implements Runnable {

    private boolean stopped;
    private boolean wakeRequested = false;
    private final List<TimerItem> timerItems = Collections.synchronizedList(new ArrayList<TimerItem>());

    public TimerThread() {
        Thread timerThread = new Thread(this);
        timerThread.setName("GameTimer");
        timerThread.start();
    }

    public final TimerItem scheduleTimer(TimerCallback callback, int repeatCount) {
        // Interval and delay are both 1000 ms, so the callback runs once a second, starting one
        // second after scheduling, for repeatCount runs.
        TimerItem item = new TimerItem(callback, repeatCount  , 1000, 1000);
        callback.mTimerItem = item;
        timerItems.add(item);
        return item;
    }

    public final void cancelTimer(TimerItem item) {
        timerItems.remove(item);
    }

    public final TimerItem scheduleInfinite(TimerCallback callback, int interval) {
        // A repeat count of -1 and no delay make this run every interval ms until it is cancelled.
        TimerItem item = new TimerItem(callback, -1, interval, 0);
        callback.mTimerItem = item;
        timerItems.add(item);
        return item;
    }

    public final TimerItem scheduleDelayed(TimerCallback callback, int delay) {
        // An interval of 0 and a single repeat make this run exactly once, after delay ms.
        TimerItem item = new TimerItem(callback, 1, 0, delay);
        callback.mTimerItem = item;
        timerItems.add(item);
        return item;
    }

    @Override
    public final synchronized void run() {
        while (!stopped) {
            for (int i = 0; i < timerItems.size(); i++) {
                // fire timer, ignoring any exception it throws
                try {
                    timerItems.get(i).fire();
                } catch (Exception ignored) {
                }

                // if no repeats left, remove timer
                try {
                    // The check and the removal hold the list's lock together, so a concurrent add
                    // or cancel cannot shift index i between them.
                    synchronized (timerItems) {
                        if (timerItems.get(i).getRepeatCount() == 0)
                            timerItems.remove(i);
                    }
                } catch (Exception ignored) {
                }
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }

            if (wakeRequested) {
                try {
                    wait();	// HOLD!
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wakeRequested = false;
        }
        timerItems.clear();
    }

}
