/*
 * Fetches list icons one at a time. start resets the queue and requests the first missing icon,
 * and each IconCallback stores its result in the controller's iconCache and calls loadNextIcon to
 * chain the next request.
 */
package com.calmevan.network.moregames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import calmevan.bigbusiness.R;

final class IconLoader {
	final MoreGamesController controller;
	private ArrayList<String> urls;
	private int currentIndex;

	/**
	 * Volatile so a stop() on one thread is seen by callbacks arriving on another; a stopped
	 * loader issues no more requests.
	 */
	volatile boolean stopped;

	public IconLoader(MoreGamesController controller) {
		this.controller = controller;
		urls = new ArrayList<String>();
	}

	public final void stop() {
		stopped = true;
	}

	public final void start(ArrayList<String> urls) {
		this.urls = urls;
		stopped = false;
		currentIndex = 0;
		loadNextIcon();
	}

	protected final void onIconLoaded(byte[] data, String url) {
		if (url != null) {
			Bitmap bitmap = null;
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			// Missing or undecodable data falls back to the bundled default icon, so a failed
			// fetch still fills the row.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(
					controller.activity.getResources(), R.drawable.default_icon
				);
			}
			if (bitmap != null) {
				controller.iconCache.put(url, new SoftReference<Bitmap>(bitmap));
				controller.adapter.notifyDataSetChanged();
			}
		}
	}

	public final void loadNextIcon() {
		if (!stopped) {
			String url = null;
			// icons are cached by package name; skip entries that already have one
			while (currentIndex < urls.size()) {
				// urls runs parallel to controller.entries, so index i names the same game in
				// both. Example: with A, B, C and B cached, the first call requests A, and the
				// next skips B and requests C.
				url = controller.entries.get(currentIndex).packageName;
			    SoftReference<Bitmap> ref = controller.iconCache.get(url);
		    	if (ref == null) {
		    		break;
		    	}
		    	++currentIndex;
			}
			if (currentIndex < urls.size()) {
			    String iconUrl = urls.get(currentIndex);
			    ++currentIndex;
				RequestManager.getInstance().post(iconUrl, "", new IconCallback(this, url));
			}
		}
	}
}
