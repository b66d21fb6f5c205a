/*
 * Redeems a promo code with the stats server and applies the reward named in the reply. Dashes and
 * underscores are removed from the code before it is sent, and the request is signed like the
 * other server tasks. In the reply, gcid picks the kind of reward and gcam gives its amount. Money
 * goes through the RewardCallback, experience and buildings are applied directly to UserData and
 * UserMap, and a building reward also opens a dialog on the UI thread through RewardDialogTask.
 */
package com.calmevan.network.server;

import android.os.Bundle;
import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.util.ArrayList;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.elements.ElementTable;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

import org.json.JSONObject;

final class CodeRedeemTask implements Runnable {
    private final String code;
    private final RewardCallback callback;

    CodeRedeemTask(String code, RewardCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            // "AB-CD_EF" is sent as "ABCDEF". The "-" passed to replaceAll is a regex, but it
            // matches only a literal dash.
            params.put("code", code.replaceAll("-", "").replace("_", ""));
            params.put("user", GameSettings.getNetworkId());
            params.put("user_id", String.valueOf(UserData.getInstance().getGameUserId()));

            String url = NetworkConfig.url(StatsClient.serverUrl + "code.php?" + StatsClient.buildQuery(params, true) + "&sig=" + StatsClient.sign(params));
            Log.d("Code", url + " cod: " + code);

            Bundle bundle = new Bundle();
            String response = StatsClient.fetchUrl(url);

            JSONObject jObject = new JSONObject(response);
            // A reply without gcid counts as a rejected code and reports check(false, 0, 0).
            if (jObject.has("gcid")) {
                // gcid 1 grants gcam as money1, so {"gcid":1,"gcam":100} calls check(true, 100,
                // 0). gcid 2 grants it as money2.
                if (jObject.getInt("gcid") == 1) {
                    callback.check(true, jObject.getInt("gcam"), 0);
                } else if (jObject.getInt("gcid") == 2) {
                    callback.check(true, 0, jObject.getInt("gcam"));
                } else if (jObject.getInt("gcid") == 3) {
                    // gcid 3 and 4 never call the callback. gcid 3 passes gcam to
                    // setExperienceForLevel. Any other gcid value is ignored without a callback.
                    UserData.getInstance().setExperienceForLevel(jObject.getInt("gcam"));
                } else if (jObject.getInt("gcid") == 4) {
                    // For gcid 4, gcam is the key into ElementTable. The element is stored and
                    // saved before the dialog that names it is queued.
                    int level = jObject.getInt("gcam");
                    UserMap.getInstance().addToStore(ElementTable.getInstance().getElement(level));
                    UserData.getInstance().save();

                    ArrayList<CustomWindowButton> buttons = new ArrayList<CustomWindowButton>();
                    buttons.add(CustomWindowButton.DEFAULT(LocaleManager.localize("toStorage")));

                    // The dialog is built on the UI thread through runOnUiThread, not on the
                    // thread running this task.
                    BigBusinessActivity.getInstance().runOnUiThread(new RewardDialogTask(this, level, buttons));
                }
            } else {
                callback.check(false, 0, 0);
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse error, is shown to the player as the
            // no-connection notice, and the callback is not called.
            Log.e("Network", e.toString(), e);
            CustomWindow.createAttention(LocaleManager.localize("noInternetConnection"));
        }
    }
}
