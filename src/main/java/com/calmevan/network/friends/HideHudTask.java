/*
 * Runs on the UI thread during enterFriendGame: it hides the player's standard HUD and fills the
 * friend HUD with the visited profile.
 */
package com.calmevan.network.friends;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.UI.standart.friends.HUD.FriendHud;

final class HideHudTask implements Runnable {
	final FriendSession session;

	HideHudTask(final FriendSession pFriendSession) {
		session = pFriendSession;
	}

	public void run() {
		// Устанавливаем
		StandardHud.getInstance().hide();
		FriendHud.getInstance().update(this.session.friend);
	}
}
