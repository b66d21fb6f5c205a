package com.calmevan.network.twitter;

import android.util.Log;

/**
 * Stands in for the Twitter client: a tweet is written to the log and counts as posted, so the
 * callback runs; the account page is not opened.
 */
public final class TwitterManager
{
	private static final String TAG = "TwitterManager";

	public static void tweet(String text)
	{
		tweet(text, null);
	}

	public static void tweet(String text, Runnable onPosted)
	{
		Log.d(TAG, "tweet: " + text);
		if (onPosted != null)
			onPosted.run();
	}

	public static void showUser()
	{
		Log.d(TAG, "show user");
	}
}
