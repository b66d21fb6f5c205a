/*
 * Registers this install with the stats server and keeps the identity it returns. The request
 * sends the network id, a device key, Build properties, display size, language and an MD5 hash of
 * the telephony device id, signed like the other requests. A reply holding "user" supplies the
 * unique code and game user id to UserData. It also sets the re_reg flag that
 * StatsClient.registerIfNeeded checks, so registration stops being requested once it has
 * succeeded.
 */
package com.calmevan.network.server;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calmevan.network.NetworkConfig;
import com.calmevan.network.DeviceIdentifier;
import com.calmevan.network.NetworkManager;

import java.util.TreeMap;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;
import calmevan.bigbusiness.gamelogic.logic.db.DB;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

import org.json.JSONObject;

import ru.calmevan.utilits.MD5;

final class RegisterTask implements Runnable {
    @Override
    public void run() {
        try {
            String user = GameSettings.getNetworkId();

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("user", user);
            params.put("user2", DeviceIdentifier.getDeviceKey());
            params.put("product", Build.PRODUCT);
            params.put("model", Build.MODEL);
            params.put("lang", LocaleManager.getLanguage());
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("fingerprint", Build.FINGERPRINT);
            // Display size is sent as width "x" height, for example "720x1280", read from the
            // activity held by NetworkManager.
            params.put("display", NetworkManager.getInstance().getActivity().getWindowManager().getDefaultDisplay().getWidth() + "x" + NetworkManager.getInstance().getActivity().getWindowManager().getDefaultDisplay().getHeight());
            params.put("device", Build.DEVICE);
            params.put("cpu_abi", Build.CPU_ABI);
            params.put("brand", Build.BRAND);
            params.put("board", Build.BOARD);
            TelephonyManager telephony = (TelephonyManager) BigBusinessActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // A null device id is hashed as an empty string, so the imei parameter always holds a
            // hash.
            params.put("imei", MD5.getHash(telephony.getDeviceId() != null ? telephony.getDeviceId() : ""));

            String url = NetworkConfig.url(StatsClient.serverUrl + "register2.php?" + StatsClient.buildQuery(params, true) + "&sig=" + StatsClient.sign(params));
            JSONObject jObject = null;
            // Fetch and parse errors are caught and logged here at debug level.
            try {
                Bundle bundle = new Bundle();
                String result = StatsClient.fetchUrl(url);
                jObject = new JSONObject(result);
            } catch (Exception e) {
                Log.d("DD", "error", e);
            }
            // A "user" key alone is not enough: code and id must also be present, or getString or
            // getInt throws before re_reg is set.
            if (jObject.has("user")) {
                UserData.getInstance().setUniqueCode(jObject.getString("code"));
                UserData.getInstance().setGameUserId(jObject.getInt("id"));
                // This runs last, so re_reg becomes true only after both the code and the id have
                // been stored.
                DB.getInstance().getAchieveAndFriendsTable().updateOtherData("re_reg", true);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString(), e);
        }
    }
}
