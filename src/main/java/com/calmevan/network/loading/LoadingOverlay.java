/*
 * Builds a loading overlay once and lets any thread show or hide it. The constructor lays out a
 * centered frame holding a status label, a spinner to its left and a language-dependent logo that
 * overlaps the frame's top edge, all sized from the screen width. show and hide only post
 * ShowOverlayTask or RemoveOverlayTask to the UI thread. Those tasks attach the view to the
 * window's decor view or detach it, and ShowOverlayTask also fills in label.
 */
package com.calmevan.network.loading;

import android.graphics.Point;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public final class LoadingOverlay extends RelativeLayout
{
	// ---------------------- Singleton ----------------------------//

	private static LoadingOverlay instance = null;

	public static LoadingOverlay getInstance()
	{
		// Created on first use with the activity instance current at that time, then reused on
		// every later call.
		if (instance == null)
		{
			instance = new LoadingOverlay();
		}
		return instance;
	}

	// --------------------- Constructor ---------------------------//

	TextView label = null;

	private LoadingOverlay()
	{
		super(BigBusinessActivity.getInstance());

		setClipChildren(false);
		setClipToPadding(false);

		RelativeLayout frame = new RelativeLayout(getContext());
		frame.setClipChildren(false);
		frame.setClipToPadding(false);
		frame.setBackgroundResource(2130837782); // frame background

		// Worked example for a 1000 px wide screen: the frame is 800 x 336, the text size is 33.6
		// px, the spinner is 40 x 40 with 10 px margins, and the logo is 320 x 214 with a top
		// margin of -105.
		int wFrame = (int) (BigBusinessActivity.getInstance().getScreenSize().x * 0.8f);
		int hFrame = (int) (0.42f * wFrame);
		Point point = new Point(wFrame, hFrame);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT, TRUE);
		params.width = wFrame;
		params.height = hFrame;
		addView(frame, params);

		label = new TextView(getContext());
		label.setTextColor(0xFFAB5C28);
		label.setTypeface(FontManager.getTypeface(FontEnum.TAHOMABOLD));
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, point.y * 0.1f);
		label.setId(1); // id for associating on layoutparams

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL, TRUE);
		params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		params.bottomMargin = (int) (0.03f * point.y);
		frame.addView(label, params);

		ProgressBar bar = new ProgressBar(getContext());
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Relies on the label id set above; without that id the spinner could not be placed to the
		// left of the label.
		params.addRule(LEFT_OF, label.getId());
		params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		params.width = (int) (0.12f * point.y);
		params.height = (int) (0.12f * point.y);
		params.bottomMargin = (int) (0.03f * point.y);
		params.rightMargin = (int) (0.03f * point.y);
		frame.addView(bar, params);

		// localized logo above the frame
		RelativeLayout icon = new RelativeLayout(getContext());
		icon.setBackgroundResource(LocaleManager.getLanguage().equals("ru") ? 2130837721 : 2130837720);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL, TRUE);
		params.addRule(ALIGN_PARENT_TOP, TRUE);
		params.width = (int) (0.4f * point.x);
		params.height = (int) (0.67f * params.width);
		// The negative top margin, about half the logo's height, lifts the logo partly above the
		// frame; clipping is turned off on both layouts so the part that sticks out is still
		// drawn.
		params.topMargin = -(int) (0.33f * params.width);
		frame.addView(icon, params);

		RelativeLayout background = new RelativeLayout(getContext());
		// Added after the frame, so it is drawn above it, but its alpha is zero, so the frame
		// stays visible.
		background.setBackgroundColor(0x00FFFFFF);
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setBackgroundColor(0x00FFFFFF);
	}

	// --------------------- Public methods ------------------------//

	public void show(Runnable callback, boolean home, boolean friend)
	{
		// Can be called from any thread; the overlay is added only when the posted task runs.
		BigBusinessActivity.getInstance().runOnUiThread(new ShowOverlayTask(this, home, friend, callback));
	}

	// -------------------------------------------------------------//

	public boolean isShowing()
	{
		// Reflects attachment only, so right after show or hide from another thread it can still
		// report the old state until the posted task has run.
		return getParent() != null;
	}

	// -------------------------------------------------------------//

	public void hide()
	{
		BigBusinessActivity.getInstance().runOnUiThread(new RemoveOverlayTask(this));
	}
}
