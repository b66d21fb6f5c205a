/*
 * Detaches the loading overlay from its parent; it expects the overlay to be attached, because a
 * null parent would make the removeView call fail.
 */
package com.calmevan.network.loading;

import android.view.ViewGroup;

final class RemoveOverlayTask implements Runnable
{
	final LoadingOverlay	overlay;

	RemoveOverlayTask(LoadingOverlay overlay)
	{
		this.overlay = overlay;
	}

	@Override
	public void run()
	{
		((ViewGroup) overlay.getParent()).removeView(overlay);
	}
}
