/*
 * Reports the player's current language to the stats server, keyed by game user id and signed like
 * the other requests. The reply body is only logged.
 */
package com.calmevan.network.server;

import android.os.Bundle;
import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

final class LocaleSendTask implements Runnable {
    @Override
    public void run() {
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("id", String.valueOf(UserData.getInstance().getGameUserId()));
            params.put("lang", LocaleManager.getLanguage());

            String url = NetworkConfig.url(StatsClient.serverUrl + "lang.php?" + StatsClient.buildQuery(params, true) + "&sig=" + StatsClient.sign(params));

            // Fetch failures are logged at debug level here. The outer catch handles errors raised
            // while building the request.
            try {
                Bundle bundle = new Bundle();
                String response = StatsClient.fetchUrl(url);

                Log.d("DD", "LOCALE SEND: " + response);
            } catch (Exception e) {
                Log.d("DD", "error", e);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString(), e);
        }
    }
}
