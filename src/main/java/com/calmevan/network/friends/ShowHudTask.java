/*
 * Brings the standard HUD back on the UI thread when installing a downloaded friend city fails.
 */
package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;

final class ShowHudTask implements Runnable {
	final AssetLoadCallback parent;

	ShowHudTask(final AssetLoadCallback pAssetLoadCallback) {
		parent = pAssetLoadCallback;
	}

	public void run() {
		StandardHud.getInstance().show();
	}
}
