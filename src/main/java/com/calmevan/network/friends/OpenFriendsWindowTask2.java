package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow.FriendsManagementWindow;

/**
 * Opens the friends management window on tab 1, unless
 * automatic friend windows are suppressed.
 *
 * @see FriendsManager#loadFriendsList
 */
final class OpenFriendsWindowTask2 implements Runnable {

    @Override
    public final void run() {
        // The flag is checked when the task runs, not when it is queued, so suppressing afterwards
        // still blocks the window.
        if (FriendsManager.friendWindowsEnabled) {
            FriendsManagementWindow.getInstance().show(1);
        }
    }
}
