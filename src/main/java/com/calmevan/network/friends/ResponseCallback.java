/*
 * Receives a friends-service reply payload, or a failure message.
 */
package com.calmevan.network.friends;

public interface ResponseCallback {
	void onResponse(Object pData);

	void onFailed(String errorMessage);
}
