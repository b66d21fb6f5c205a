/*
 * Shows the more-games list in a dialog. show does nothing while the static showing flag is set;
 * otherwise it builds the dialog on the UI thread, and the dismiss listener clears the flag. Each
 * dialog uses one shared controller, registers itself as its load listener and starts a fresh
 * load, and the spinner hides on either result.
 */
package com.calmevan.network.moregames;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import calmevan.bigbusiness.R;

public final class MoreGamesDialog implements LoadListener {
	private static MoreGamesController sharedController;
	Dialog dialog;
	static boolean showing = false;

	public static void show(Activity activity) {
		if (!showing) {
			showing = true;
			activity.runOnUiThread(new ShowDialogRunnable(activity));
		}
	}

	public MoreGamesDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.FullDialog);
		dialog.setContentView(R.layout.more_games_list);
		// Created once with the first activity and reused by later dialogs, so loaded entries and
		// icons remain between openings.
		if (sharedController == null) {
			sharedController = new MoreGamesController(activity);
		}
		sharedController.listener =
			new WeakReference<LoadListener>(this);
		ListView list = (ListView)dialog.findViewById(R.id.moregames_list);
		list.setAdapter(sharedController.getAdapter());
		list.setDivider(null);
		list.setDividerHeight(0);
		sharedController.loadMoreGames();

		Button cancelButton = (Button)dialog.findViewById(R.id.moregames_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		dialog.setOnDismissListener(new DismissListener(this, activity));
		dialog.setOnCancelListener(new CancelListener(this, activity));
		dialog.show();
	}

	private void hideLoading() {
		View spinner = dialog.findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);
	}

	@Override
	public final void onLoaded() {
		hideLoading();
	}

	@Override
	public final void onFailed() {
		hideLoading();
		// Show the failure text only when there are no rows; otherwise entries from an earlier
		// load stay visible.
		if (sharedController.getAdapter().getCount() == 0) {
			dialog.findViewById(R.id.text_fail).setVisibility(
				View.VISIBLE
			);
		}
	}
}
