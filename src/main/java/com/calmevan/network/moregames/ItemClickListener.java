/*
 * Row button handler. A game that is not installed or has an update opens its store page, and an
 * installed one is launched; if neither can start, the controller re-checks the package and
 * refreshes that row.
 */
package com.calmevan.network.moregames;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final MoreGamesAdapter adapter;
	private final int position;
	ItemClickListener(MoreGamesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		GameEntry entry = adapter.controller.entries.get(position);
		try {
			Activity activity = adapter.controller.activity;
			Intent intent = null;
			if (entry.state != GameEntry.STATE_INSTALLED) {
				String url = entry.appUrl;
				// Without a server URL, fall back to a store URI built from the package name.
				if (url == null) {
					url = "market://details?id=" + entry.packageName;
				}
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
			} else {
				intent = entry.launchIntent;
			}
			// An installed package with no launch intent cannot be opened, so its install state is
			// read again instead.
			if (intent == null) {
				adapter.controller.refreshPackage(entry.packageName);
				return;
			}
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the target could not be started; re-check the package and refresh its entry
			adapter.controller.refreshPackage(entry.packageName);
		}
	}
}
