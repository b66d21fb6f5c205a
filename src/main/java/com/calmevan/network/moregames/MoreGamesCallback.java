/*
 * Handles the game-list response. A failure, an error payload, or a missing or mistyped data list
 * reports failure through controller.setLoading(false). A usable list goes to updateEntries, whose
 * result chooses onLoaded or onFailed.
 */
package com.calmevan.network.moregames;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

final class MoreGamesCallback implements RequestCallback {
	final MoreGamesController controller;
	MoreGamesCallback(MoreGamesController controller) {
		this.controller = controller;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onFailed() {
		Log.v("MoreGamesController", "failed to get moregames");
		controller.setLoading(false);
	}

	@Override
	public void onComplete(int code, byte[] data) {
		// Decoded with the platform default charset.
		String body = new String(data);
		Log.d("DD", body);
		HashMap<String, Object> result = RequestManager.getInstance().parseResponse(code, body);
		if (result == null || result.containsKey("error")) {
			Log.v("MoreGamesController", "bad response for moregames");
			controller.setLoading(false);
		} else {
			try {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>)result.get("data");
				if (list != null) {
				controller.setLoading(controller.updateEntries(list));
				} else {
					controller.setLoading(false);
				}
			}
			catch (ClassCastException ex) {
				controller.setLoading(false);
			}
		}
	}
}
