/*
 * Runs from the loading overlay started by ShowFriendTask and picks where the city comes from:
 * userId -1 loads the bundled bot city, and any other id posts a download whose result goes to
 * AssetLoadCallback.
 */
package com.calmevan.network.friends;

import com.calmevan.network.NetworkManager;

final class ResolveFriendTask implements Runnable {
	final ShowFriendTask parent;
	private final UserProfile friend;
	ResolveFriendTask(ShowFriendTask pParentTask, UserProfile friend) {
		this.parent = pParentTask;
		this.friend = friend;
	}

	/** Проверяем друга или бота */
	public void run() {
		if (this.friend.userId == -1) {
			FriendsApi.loadBotAssets();
		} else {
			final String pProfileId = String.valueOf(this.friend.userId);
			final AssetLoadCallback pCallback = new AssetLoadCallback(this, this.friend);
			NetworkManager.getInstance().post(new FriendDownloadTask(pProfileId, pCallback));
		}
	}
}
