/*
 * Schedules one quest re-check 60000 ms later on the calling thread's Looper.
 */
package calmevan.bigbusiness.gamelogic.logic;

import android.os.Handler;

final class PeriodicCheckStarter implements Runnable
{
    public final void run()
    {
        new Handler().postDelayed(new DelayedCheckRunnable(this), 60000L);
    }
}
