package com.calmevan.network.twitter;

import android.app.Activity;
import android.app.Dialog;

/** Stands in for the Twitter follow window: an empty dialog that the player closes. */
public class TwitterWindow extends Dialog
{
	public TwitterWindow(Activity activity)
	{
		super(activity);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
