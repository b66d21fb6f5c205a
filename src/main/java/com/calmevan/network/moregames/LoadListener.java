/*
 * Callback for a more-games load: onLoaded on success, onFailed otherwise.
 */
package com.calmevan.network.moregames;

public interface LoadListener {
	public void onLoaded();
	public void onFailed();
}
