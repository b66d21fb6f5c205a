package com.calmevan.network;

import calmevan.bigbusiness.locale.LocaleManager;

public final class NetworkConfig
{
	public static String appId = "YOUR_FACEBOOK_APP_ID";
	public static String pageId = "YOUR_FACEBOOK_PAGE_ID";
	public static String appName = "Big Business for Android";
	public static String pageUrl = "http://m.facebook.com/pages/YOUR_PAGE_NAME/YOUR_FACEBOOK_PAGE_ID";
	public static String twitterToken = "";
	public static String twitterKey = "";
	public static String twitterSecret = "";
	public static String twikeyFile = "twikey.dat";
	public static String fbkeyFile = "fbkey.dat";
	// Base URL (scheme, host and port) that replaces the host of every server address; null keeps the hosts written in the code
	public static String serverBase = null;
	public static final String newsUrl = "http://app.example/news.php?locale=" + LocaleManager.getLanguage() + "&html=1&cnt=";

	// The address with its scheme and host replaced by serverBase, when that is set
	public static String url(final String address)
	{
		if (serverBase == null)
			return address;

		final int path = address.indexOf('/', address.indexOf("//") + 2);
		return serverBase + (path < 0 ? "/" : address.substring(path));
	}
}
