package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.standart.friends.HUD.FriendHud;

/**
 * Hides the FriendHud overlay; run on the UI thread.
 */
final class FriendHudHideTask implements Runnable {

    /**
     * The parent argument is not stored; the task keeps no state.
     */
    FriendHudHideTask(LoadGameDataTask parent) {
    }

    @Override
    public final void run() {
        FriendHud.getInstance().hide();
    }
}
