/*
 * Per-icon request callback that hands the bytes, or null on failure, to IconLoader and then asks
 * it for the next icon, doing nothing once the loader is stopped.
 */
package com.calmevan.network.moregames;

final class IconCallback implements RequestCallback {
	final IconLoader loader;
	/**
	 * Cache key the result is stored under; IconLoader passes the entry's package name here.
	 */
	private final String iconUrl;
	IconCallback(IconLoader loader, String iconUrl) {
		this.loader = loader;
		this.iconUrl = iconUrl;
	}

	@Override
	public final boolean isCancelled() {
		return loader.stopped;
	}

	@Override
	public final void onFailed() {
		if (!loader.stopped) {
			loader.onIconLoaded(null, iconUrl);
			loader.loadNextIcon();
		}
	}

	@Override
	public final void onComplete(int code, byte[] data) {
		if (!loader.stopped) {
			loader.onIconLoaded(data, iconUrl);
			loader.loadNextIcon();
		}
	}
}
