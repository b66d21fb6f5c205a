/*
 * init loads the request queue saved in an earlier run and starts the sender. Each public event
 * method goes through send, which builds a request signed with the current unix time and level,
 * adds it to the queue and restarts the sender. onSuspend stops the sender and writes the queue to
 * a file; onResume starts it again. All of this is static state shared across calls, and before
 * init every event is dropped, though levelUp still records the level.
 */
package com.elravo.gistat2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.calmevan.network.NetworkConfig;
import com.elravo.gistat2.log.CustomLog;

import java.util.UUID;

/**
 * Game statistics: each event becomes a signed request that is queued (kept in a private file
 * between runs) and sent in the background to the statistics server. Never throws.
 */
public final class GIStat {
    static final String TAG = GIStat.class.getSimpleName();
    static final String ENTRY_URL = "http://gistat.example/gistat/";
    static final String SHARE_REQUEST = "GIStatRequestStorage2";
    /**
     * Passed to the request storage as its limit when init creates it.
     */
    static final long MAX_REQUEST_LIMIT = 500;

    /**
     * The metric codes below are written into each request so the server can tell the event types
     * apart.
     */
    static final String METRIC_LEVELUP = "lu";
    static final String METRIC_TUTORIAL = "tu";
    static final String METRIC_CURRENCY_IN = "ci";
    static final String METRIC_CURRENCY_OUT = "co";
    static final String METRIC_SN_POST = "sp";
    static final String METRIC_REAL_PAYMENT = "rp";

    static boolean ANTICHEAT_IS_CHEATER = false;

    private static Context mContext;
    private static int mAppKey;
    private static String mSecretKey = "";
    private static String mSystemUDID = "";
    private static String mCustomUDID = "";
    private static String mGeneratedUDID = "";
    private static String mMacAddress = "";
    private static long mCurrentLevel = 0;
    private static GIStatRequestStorage mRequestStorage;
    private static GIStatRequestSender mRequestSender;

    public static synchronized void init(Context context, int appKey, String secretKey) {
        try {
            // The application context is kept rather than the caller's, so the static field does
            // not hold on to an activity.
            mContext = context.getApplicationContext();
            mAppKey = appKey;
            mSecretKey = secretKey;
            mSystemUDID = com.elravo.a.c.a(mContext);
            SharedPreferences prefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            // The generated id is made once with a random UUID and stored under "gu". Later runs
            // read it back, so it stays the same across launches until the app's data is cleared.
            mGeneratedUDID = prefs.getString("gu", null);
            if (mGeneratedUDID == null) {
                mGeneratedUDID = UUID.randomUUID().toString();
                prefs.edit().putString("gu", mGeneratedUDID).commit();
            }
            mMacAddress = readMacAddress(mContext);
            mRequestStorage = new GIStatRequestStorage(MAX_REQUEST_LIMIT);
            // Restores requests queued but not sent before the last onSuspend.
            mRequestStorage.load(mContext, SHARE_REQUEST);
            mRequestSender = new GIStatRequestSender(NetworkConfig.url(ENTRY_URL), mRequestStorage);
            mRequestSender.start();
        } catch (Exception e) {
            CustomLog.e(TAG, "init failed", e);
        }
    }

    public static synchronized void onResume() {
        try {
            if (mRequestSender != null) {
                mRequestSender.start();
            }
        } catch (Exception e) {
            CustomLog.e(TAG, "resume failed", e);
        }
    }

    public static synchronized void onSuspend() {
        try {
            // The storage is non-null only after init got past creating it. The queue is saved
            // after the sender stops.
            if (mRequestStorage != null) {
                mRequestSender.stop();
                mRequestStorage.save(mContext, SHARE_REQUEST);
            }
        } catch (Exception e) {
            CustomLog.e(TAG, "suspend failed", e);
        }
    }

    public static void levelUp(long level) {
        // The level is stored before sending, so this event and every later one carry it.
        mCurrentLevel = level;
        send(METRIC_LEVELUP, String.valueOf(level));
    }

    public static void tutorial(long step, long total, boolean completed, boolean passed) {
        send(METRIC_TUTORIAL, String.valueOf(step), String.valueOf(total), String.valueOf(completed), String.valueOf(passed));
    }

    public static void inFlowGameCurrency(String currency, int amount) {
        send(METRIC_CURRENCY_IN, currency, String.valueOf(amount));
    }

    public static void outFlowGameCurrency(String currency, int amount) {
        send(METRIC_CURRENCY_OUT, currency, String.valueOf(amount));
    }

    public static void socialNetworkPost(String network, String reason) {
        send(METRIC_SN_POST, network, reason);
    }

    public static void realPayment(int price, String currency, String orderId, int amount, String product) {
        send(METRIC_REAL_PAYMENT, String.valueOf(price), currency, orderId, String.valueOf(amount), product);
    }

    /**
     * Synchronized with init and onSuspend, so the queue is not replaced or saved in the middle of
     * an add. The time is unix seconds.
     */
    private static synchronized void send(String metric, String... params) {
        try {
            if (mRequestStorage == null) {
                CustomLog.d(TAG, "not initialized, " + metric + " dropped");
                return;
            }
            mRequestStorage.add(GIStatRequestBuilder.buildSignedRequest(metric, com.elravo.a.a.a(), mCurrentLevel, params));
            mRequestSender.start();
        } catch (Exception e) {
            CustomLog.e(TAG, metric + " failed", e);
        }
    }

    private static String readMacAddress(Context context) {
        try {
            // A missing wifi service or no connection info ends in an exception, which becomes an
            // empty string like a null address.
            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * These getters let the rest of the package read the values init filled in; the custom id
     * stays empty because nothing here sets it.
     */
    static int getAppKey() {
        return mAppKey;
    }

    static String getSystemUDID() {
        return mSystemUDID;
    }

    static String getCustomUDID() {
        return mCustomUDID;
    }

    static String getGeneratedUDID() {
        return mGeneratedUDID;
    }

    static String getMacAddress() {
        return mMacAddress;
    }

    static long getCurrentLevel() {
        return mCurrentLevel;
    }

    static String getSecretKey() {
        return mSecretKey;
    }
}
