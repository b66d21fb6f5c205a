/*
 * Callback that receives a parsed NewsItem. UpdateTask calls it only for items whose version is
 * positive.
 */
package com.calmevan.news;

public interface NewsListener
{
	void onNewsReceived( NewsItem news );
}
