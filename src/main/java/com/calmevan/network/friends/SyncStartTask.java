package com.calmevan.network.friends;

import com.calmevan.network.loading.LoadingOverlay;

/**
 * Shows the loading overlay and runs {@link LoadGameDataTask} behind it.
 */
final class SyncStartTask implements Runnable {

    SyncStartTask(FriendSession parent) {
    }

    @Override
    public final void run() {
        // LoadGameDataTask is handed to the overlay rather than run here, so loading starts behind
        // it.
        LoadingOverlay.getInstance().show(
                new LoadGameDataTask(this),
                true, false);
    }
}
