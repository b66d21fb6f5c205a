/*
 * Sends one "active" ping for the current player. run gathers the network id, level and the
 * payment totals held in BillingStats.state into a sorted parameter map. It turns the map into a
 * query string and issues a GET with ten-second connect and read timeouts.
 * BillingStats.reportActive hands it to NetworkManager as a Runnable. BillingStats.loadStats must
 * have filled state first, because each getter throws on a missing key.
 */
package com.calmevan.network.bank.billing;

import android.util.Log;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.server.StatsClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

final class ActiveStatsReporter implements Runnable {

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			HttpURLConnection urlConnection = null;
			InputStream in = null;
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("uid", GameSettings.getNetworkId());
			params.put("action", "active");
			// A missing state key throws JSONException here, and the outer handler catches it, so
			// no request is sent.
			params.put("dollars", String.valueOf(BillingStats.state.getDouble("dollars")));
			params.put("level", String.valueOf(UserData.getInstance().getLevel()));
			params.put("paylevel", String.valueOf(BillingStats.state.getInt("paylevel")));
			params.put("firstpay", BillingStats.state.getString("firstpay"));

			String addressw = "http://logs.example/mobilelogs.php?" + StatsClient.buildQuery(params, true);
			Log.d("Statistics", "code: " + addressw);

			try {
				URL url = new URL(NetworkConfig.url(addressw));
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				urlConnection.connect();

				in = urlConnection.getInputStream();
				if (urlConnection.getResponseCode() == 200) {
					Log.d("Statistics", "Success");
				}
			} catch (Exception e) {
				Log.e("Statistics", e.getMessage());
			} finally {
				// Cleanup runs whether the request succeeded or threw, and it closes the stream
				// before dropping the connection.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
