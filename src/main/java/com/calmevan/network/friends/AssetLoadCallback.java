/*
 * Installs a downloaded friend city and enters it, restoring the HUD when loading ends or fails.
 * onAssetLoaded hands the bytes to GameDatabase and starts a FriendSession on the update thread.
 * onFinished hides the loading overlay and shows the HUD on the UI thread through ResetHudTask.
 */
package com.calmevan.network.friends;

import android.util.Log;

import com.calmevan.network.database.GameDatabase;

import calmevan.bigbusiness.game.BigBusinessActivity;

final class AssetLoadCallback implements AssetCallback {
	final ResolveFriendTask parent;
	private final UserProfile friend;

	AssetLoadCallback(final ResolveFriendTask pParentTask,
			final UserProfile pFriend) {
		parent = pParentTask;
		friend = pFriend;
	}

	public void onFinished() {
		BigBusinessActivity.getInstance().runOnUiThread(new ResetHudTask(this));
	}

	public void onAssetLoaded(final String pAssetFileName, final Object pData) {
		// The city is changed on the update thread, as the way home changes it.
		BigBusinessActivity.getInstance().runOnUpdateThread(new Runnable() {
			public void run() {
				try {
					// pData has to be a byte array; any other type throws here and takes the
					// failure path below.
					GameDatabase.install(BigBusinessActivity.getInstance(), pAssetFileName,
							(byte[]) pData);
					new FriendSession(friend).enterFriendGame();
				} catch (final Exception e) {
					Log.d("DD", "error", e);
					BigBusinessActivity.getInstance().runOnUiThread(new ShowHudTask(AssetLoadCallback.this));
				}
			}
		});
	}
}
