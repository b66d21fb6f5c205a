package com.calmevan.network.advertisment;

import android.util.Log;

/** Stands in for the advertising and analytics tracker: each event is written to the log. */
public final class AdvertismentManager
{
	public static void trackEvent(String category, String action, String label)
	{
		Log.d("AdvertismentManager", category + " / " + action + " / " + label);
	}
}
