/*
 * Cancel-button handler: it cancels the dialog's Dialog, which fires that dialog's cancel listener
 * and then dismisses it.
 */
package com.calmevan.network.moregames;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final MoreGamesDialog dialog;
	CancelClickListener(MoreGamesDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dialog.cancel();
	}
}
