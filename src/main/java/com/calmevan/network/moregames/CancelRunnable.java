/*
 * Runnable that CancelListener posts to the UI thread; it keeps the listener so it can reach the
 * dialog when run.
 */
package com.calmevan.network.moregames;

final class CancelRunnable implements Runnable {
	final CancelListener parent;
	CancelRunnable(CancelListener parent) {
		this.parent = parent;
	}

	public final void run() {
		@SuppressWarnings("unused")
		MoreGamesDialog dialog = parent.dialog;
	}
}
