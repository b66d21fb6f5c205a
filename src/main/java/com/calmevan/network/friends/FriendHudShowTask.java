package com.calmevan.network.friends;

import com.calmevan.network.loading.LoadingOverlay;

import calmevan.bigbusiness.UI.standart.friends.HUD.FriendHud;

/**
 * Hides the loading overlay, then shows the {@link FriendHud}.
 */
final class FriendHudShowTask implements Runnable {

    /**
     * The parent argument is not stored; run() reads only the two singletons.
     */
    FriendHudShowTask(DelayedShowTask parent) {
    }

    @Override
    public final void run() {
        // The overlay is hidden first, then the HUD is shown.
        LoadingOverlay.getInstance().hide();
        FriendHud.getInstance().show();
    }
}
