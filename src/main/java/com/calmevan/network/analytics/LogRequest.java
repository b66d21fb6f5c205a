/*
 * Sends one analytics log hit as a Runnable. LogSender.sendLog builds it from user and timer
 * values and hands it to NetworkManager.post. When run, it builds a query URL, opens the
 * connection and drains the reply through LogSender.readStream.
 */
package com.calmevan.network.analytics;


import com.calmevan.network.NetworkConfig;
import java.net.HttpURLConnection;
import java.net.URL;

final class LogRequest implements Runnable {

	private final String timestamp1;
	private final String timestamp2;
	private final String userId;
	private final String userName;

	LogRequest(String userId, String userName, String timestamp1, String timestamp2) {
		this.userId = userId;
		this.userName = userName;
		this.timestamp1 = timestamp1;
		this.timestamp2 = timestamp2;
	}

	@Override
	public final void run() {
		try {
			// The four values are appended to the query string as given, and NetworkConfig.url
			// receives the complete address before the connection is opened.
			URL url = new URL(NetworkConfig.url("http://log.example/mobile/log1.php?user_id=" + userId + "&user=" + userName + "&ts1="
					+ timestamp1 + "&ts2=" + timestamp2));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " ExampleAndroid");
			// Reading the body is what drives the request; the response text is discarded, and any
			// failure is swallowed by the empty catch.
			LogSender.readStream(connection.getInputStream());
		} catch (Exception e) {
		}
	}

}
