/*
 * Clears MoreGamesDialog.showing on the UI thread after a dismiss, so show works again.
 */
package com.calmevan.network.moregames;

final class ResetShowingRunnable implements Runnable {
	final DismissListener parent;
	ResetShowingRunnable(DismissListener parent) {
		this.parent = parent;
	}

	public final void run() {
		MoreGamesDialog.showing = false;
	}
}
