/*
 * Posted to the UI thread at the end of enterFriendGame, so the Handler created in run is bound to
 * that thread and schedules FriendHudShowTask after a delay.
 */
package com.calmevan.network.friends;

import android.os.Handler;

final class DelayedShowTask implements Runnable {
	final FriendSession session;

	DelayedShowTask(final FriendSession pFriendSession) {
		session = pFriendSession;
	}

	@Override
	public void run() {
		// Ожидаем 2 секунды
		new Handler().postDelayed(new FriendHudShowTask(this), 2000);
	}
}
