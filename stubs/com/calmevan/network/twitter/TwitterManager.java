package com.calmevan.network.twitter;

import android.util.Log;

/**
 * Stands in for the Twitter client of a player who is not signed in: a tweet is written to the
 * log and not posted, so its callback does not run; the account page is not opened.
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
	}

	public static void showUser()
	{
		Log.d(TAG, "show user");
	}
}
