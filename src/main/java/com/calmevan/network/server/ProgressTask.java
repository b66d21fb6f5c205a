/*
 * Reports a level reached to the stats server, together with the player's id, unique code and both
 * balances, signed like the other requests. The level comes from the constructor rather than
 * UserData, so the value sent is whatever was passed to StatsClient.sendProgress. The reply is
 * parsed and its status field read, and any exception is caught without logging.
 */
package com.calmevan.network.server;

import android.os.Bundle;
import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.UserData;

import org.json.JSONObject;

final class ProgressTask implements Runnable {
    private final int level;

    ProgressTask(int level) {
        this.level = level;
    }

    @Override
    public void run() {
        try {
            String user = GameSettings.getNetworkId();

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("id", String.valueOf(UserData.getInstance().getGameUserId()));
            params.put("code", UserData.getInstance().getUniqueCode());
            params.put("level", String.valueOf(level));
            params.put("money1", String.valueOf(UserData.getInstance().getMoney1()));
            params.put("money2", String.valueOf(UserData.getInstance().getMoney2()));

            String url = NetworkConfig.url(StatsClient.serverUrl + "progress.php?" + StatsClient.buildQuery(params, true) + "&sig=" + StatsClient.sign(params));
            Log.d("PROGRESS", url);

            Bundle bundle = new Bundle();
            String response = StatsClient.fetchUrl(url);
            JSONObject jObject = new JSONObject(response);

            // getInt throws if status is absent or not a number. Like every other error here, this
            // is caught silently.
            int status = jObject.getInt("status");
        } catch (Exception e) {
        }
    }
}
