/*
 * Submits a friend's referral code to the stats server on behalf of this player.
 * UserCodes.canAddCode decides whether the request is made at all. When it refuses, the player
 * sees one of two notices on the UI thread, chosen by how many codes are already stored. When the
 * reply holds "id", the code is recorded in UserCodes and the reward amounts go to the
 * RewardCallback.
 */
package com.calmevan.network.server;

import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

import org.json.JSONObject;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.friends.UserCodes;

final class ReferralTask implements Runnable {
    private final String code;
    private final RewardCallback callback;

    ReferralTask(String code, RewardCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String user = GameSettings.getNetworkId();

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("id", String.valueOf(UserData.getInstance().getGameUserId()));
            params.put("code", UserData.getInstance().getUniqueCode());
            params.put("fcode", code);

            // When canAddCode refuses, three or more stored codes show ReferrerOverError and fewer
            // show ReferrerErrorTwice.
            if (UserCodes.canAddCode(code)) {
                String url = NetworkConfig.url(StatsClient.serverUrl + "referral.php?" + StatsClient.buildQuery(params, true) + "&sig=" + StatsClient.sign(params));
                Log.d("Code", "code: " + url);

                Bundle bundle = new Bundle();
                String response = StatsClient.fetchUrl(url);
                JSONObject jObject = new JSONObject(response);

                Log.d("Code", "request: " + jObject);

                // The code is stored only when the reply contains "id".
                if (jObject.has("id"))
                    UserCodes.addCode(code);

                // bmoney1 and bmoney2 are read with getInt whatever the result. If either is
                // missing, getInt throws and the catch shows the no-connection notice instead of
                // calling the callback. For example, {"id":7,"bmoney1":10,"bmoney2":0} calls
                // check(true, 10, 0).
                callback.check(jObject.has("id"), jObject.getInt("bmoney1"), jObject.getInt("bmoney2"));
            } else if (UserCodes.getCodes().size() >= 3) {
                BigBusinessActivity.getInstance().runOnUiThread(new ReferrerOverErrorTask(this));
            } else {
                BigBusinessActivity.getInstance().runOnUiThread(new ReferrerErrorTwiceTask(this));
            }
        } catch (Exception e) {
            // Network and JSON errors alike end up here and show the no-connection notice.
            Log.e("Error", e.toString(), e);
            CustomWindow.createAttention(LocaleManager.localize("noInternetConnection"));
        }
    }
}
