/*
 * Asks the stats server for pending bonus money and hands the amounts to a BonusCallback. The
 * request carries the player's id, unique code, both balances and level, and it is signed by
 * StatsClient.sign over the same sorted map that builds the query. On the first run the request
 * goes out without the bonus flag. After its callback fires, firstRun is cleared and a second
 * request is posted, which does carry bonus=1.
 */
package com.calmevan.network.server;

import android.os.Bundle;
import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.UserData;

import org.json.JSONObject;

final class BonusTask implements Runnable {
    private final BonusCallback callback;

    BonusTask(BonusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String user = GameSettings.getNetworkId();

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("id", String.valueOf(UserData.getInstance().getGameUserId()));
            params.put("code", UserData.getInstance().getUniqueCode());
            params.put("money1", String.valueOf(UserData.getInstance().getMoney1()));
            params.put("money2", String.valueOf(UserData.getInstance().getMoney2()));
            params.put("level", String.valueOf(UserData.getInstance().getLevel()));
            // bonus=1 is sent only once the session's first bonus request has completed.
            if (!StatsClient.firstRun) {
                params.put("bonus", "1");
            }

            String url = NetworkConfig.url(StatsClient.serverUrl + "bonus.php?" + StatsClient.buildQuery(params, true) + "&sig=" + StatsClient.sign(params));

            Bundle bundle = new Bundle();
            String response = StatsClient.fetchUrl(url);
            JSONObject jObject = new JSONObject(response);

            // Missing keys become 0, so a reply of {"bmoney1":50} calls onBonusGranted(50, 0, 0,
            // 0). A non-integer value makes getInt throw, and the callback is then skipped.
            callback.onBonusGranted(jObject.has("bmoney1") ? jObject.getInt("bmoney1") : 0,
                    jObject.has("bmoney2") ? jObject.getInt("bmoney2") : 0,
                    jObject.has("cmoney1") ? jObject.getInt("cmoney1") : 0,
                    jObject.has("cmoney2") ? jObject.getInt("cmoney2") : 0);

            // Fires at most once per process while firstRun is true, so the chained request does
            // not chain again.
            if (StatsClient.firstRun) {
                StatsClient.firstRun = false;
                StatsClient.requestBonus(callback);
            }
        } catch (Exception e) {
            // Network and JSON failures are only logged. The callback is not called, and firstRun
            // keeps its value.
            Log.e("Error", e.toString(), e);
        }
    }
}
