/*
 * Builds a MoreGamesDialog on the UI thread; the constructor itself shows the dialog.
 */
package com.calmevan.network.moregames;

import android.app.Activity;

final class ShowDialogRunnable implements Runnable {
	private final Activity activity;
	ShowDialogRunnable(Activity activity) {
		this.activity = activity;
	}

	public final void run() {
		new MoreGamesDialog(activity);
	}
}
