/*
 * Posted to the UI thread by FriendsListCallback; run obtains the FriendsWindow singleton and
 * drops the returned instance.
 */
package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindow;

final class OpenFriendsWindowTask implements Runnable {
	final FriendsListCallback callback;
	OpenFriendsWindowTask(FriendsListCallback friendsListCallback) {
		callback = friendsListCallback;
	}
	public void run() {
		FriendsWindow.getInstance();
	}
}
