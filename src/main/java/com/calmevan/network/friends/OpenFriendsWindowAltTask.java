package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow.FriendsManagementWindow;

/**
 * Opens the friends management window on tab 0, unless
 * automatic friend windows are suppressed.
 *
 * @see FriendsManager#loadFriendsList
 */
final class OpenFriendsWindowAltTask implements Runnable {

    @Override
    public final void run() {
        // The flag is checked at run time on the UI thread, so a suppressFriendWindows call made
        // after queueing still applies.
        if (FriendsManager.friendWindowsEnabled) {
            FriendsManagementWindow.getInstance().show(0);
        }
    }
}
