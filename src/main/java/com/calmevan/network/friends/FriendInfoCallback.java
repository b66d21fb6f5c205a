/*
 * Parses a string reply as JSON and passes it to FriendsManager.loadUserData; other input and
 * parse errors are ignored.
 */
package com.calmevan.network.friends;

import android.util.Log;

import org.json.JSONObject;

final class FriendInfoCallback implements ResponseCallback {

	public void onResponse(final Object pData) {
		if (pData != null && pData instanceof String) {
			try {
				FriendsManager.loadUserData(new JSONObject((String) pData));
			} catch (final Exception e) {
				Log.d("DD", "error", e);
			}
		}
	}

	public void onFailed(String errorMessage) {

	}
}
