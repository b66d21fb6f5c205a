/*
 * Attaches the loading overlay to the window on the UI thread, then hides the HUDs and hands the
 * caller's callback on to the update thread.
 */
package com.calmevan.network.loading;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

final class ShowOverlayTask implements Runnable
{
	final LoadingOverlay	overlay;
	private final boolean	isHome;
	private final boolean	isFriend;
	private final Runnable	callback;

	ShowOverlayTask(LoadingOverlay loadingOverlay, boolean home, boolean friend, Runnable run)
	{
		overlay = loadingOverlay;
		isHome = home;
		isFriend = friend;
		callback = run;
	}

	@Override
	public void run()
	{
		// home takes precedence over friend; when both are false the goingToSomebody text is
		// shown.
		overlay.label.setText(isHome ? LocaleManager.localize("goingToHome") : isFriend ? LocaleManager
				.localize("goingToFriend") : LocaleManager.localize("goingToSomebody"));
		ViewGroup parent = (ViewGroup) BigBusinessActivity.getInstance().getWindow().getDecorView();
		// The overlay must not already have a parent here, since ViewGroup.addView throws
		// IllegalStateException for such a view; hide has to run between two shows.
		parent.addView(overlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// This task already runs on the UI thread, so runOnUiThread executes the HUD hiding at
		// once, before the callback is posted.
		BigBusinessActivity.getInstance().runOnUiThread(new HideHudTask(this));
		BigBusinessActivity.getInstance().runOnUpdateThread(new RunCallbackTask(this, callback));
	}
}
