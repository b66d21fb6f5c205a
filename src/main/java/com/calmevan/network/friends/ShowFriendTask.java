package com.calmevan.network.friends;

import com.calmevan.network.levels.AchievementManager;
import com.calmevan.network.loading.LoadingOverlay;

import calmevan.bigbusiness.UI.standart.friends.mainWindow.FriendsWindowData;

final class ShowFriendTask implements Runnable {
	private final UserProfile friend;
	ShowFriendTask(UserProfile pFriend) {
		friend = pFriend;
	}

	/** Загружаем */
	public void run() {
		// The visit is counted here, on the UI thread, so an award it pays reaches the HUD before
		// the city is released.
		AchievementManager.addProgress(31, 1);
		LoadingOverlay.getInstance().show(
				new ResolveFriendTask(ShowFriendTask.this, friend), false,
				FriendsWindowData.isAdded(friend));
	}
}
