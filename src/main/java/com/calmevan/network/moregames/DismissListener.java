/*
 * Dismiss handler that posts a ResetShowingRunnable to the UI thread, so MoreGamesDialog.show can
 * open a new dialog once this one closes, including after a cancel.
 */
package com.calmevan.network.moregames;

import android.app.Activity;
import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	final MoreGamesDialog dialog;
	private final Activity activity;
	DismissListener(MoreGamesDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		activity.runOnUiThread(new ResetShowingRunnable(this));
	}
}
