/*
 * Schedules StandardHudRefreshTask to run 2000 ms after this runs.
 */
package com.calmevan.network.friends;

import android.os.Handler;

/**
 * Delays the StandardHud refresh by 2 seconds.
 */
final class PostLoadDelayTask implements Runnable {

    PostLoadDelayTask(LoadGameDataTask parent) {
    }

    @Override
    public final void run() {
        // The Handler uses the UI thread's looper, since LoadGameDataTask posts this task there.
        new Handler().postDelayed(
                new StandardHudRefreshTask(this), 2000L);
    }
}
