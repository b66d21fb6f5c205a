/*
 * Cancel handler for the more-games dialog. It does no work inside the callback itself and instead
 * posts a CancelRunnable to the activity's UI thread.
 */
package com.calmevan.network.moregames;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final MoreGamesDialog dialog;
	private final Activity activity;
	CancelListener(MoreGamesDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		activity.runOnUiThread(new CancelRunnable(this));
	}
}
