/*
 * Posted to the UI thread when a friend-city download finishes: it hides the loading overlay and
 * shows the standard HUD.
 */
package com.calmevan.network.friends;

import com.calmevan.network.loading.LoadingOverlay;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;

final class ResetHudTask implements Runnable {
	final AssetLoadCallback parent;

	ResetHudTask(final AssetLoadCallback pAssetLoaderParent) {
		parent = pAssetLoaderParent;
	}

	public void run() {
		LoadingOverlay.getInstance().hide();
		StandardHud.getInstance().show();
	}
}
