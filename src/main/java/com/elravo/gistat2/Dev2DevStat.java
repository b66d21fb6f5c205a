package com.elravo.gistat2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.elravo.a.a;
import com.elravo.a.b;
import com.elravo.a.c;
import com.elravo.gistat2.log.CustomLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * Main class is used to send monitor data.
 * 
 */
public final class Dev2DevStat {

  /**
   * gistat server urls
   */
  static final String[] MAIN_SERVER_URLS = new String[] { "http://stats-node.example:8090/" };

  /**
   * index of the gistat server url in use
   */
  static int MAIN_SERVER_URL = 0;

  /**
   * worker server url
   */
  static String WORKER_SERVER_URL = "";

  /**
   * context of the application to send metrics for
   */
  static Context mContext;

  /**
   * request sender
   */
  static Dev2DevStatRequestSender mRequestSender;

  /**
   * sdk version, part of the storage names
   */
  static final int SDK_VERSION = 200;

  /**
   * seconds per day
   */
  static final long SEC_PER_DAY = 86400;

  /**
   * max requests in storage at the same time
   */
  static final long MAX_REQUEST_LIMIT = 500;
  
  /**
   * timeout for device info
   */
  static final long TIMEOUT_DEVICE_INFO = SEC_PER_DAY * 14;
  
  /**
   * timeout for ingame purchases
   */
  static final long TIMEOUT_INGAME_PURCHASES = 2 * 60 * 1000;
  
  /**
   * timeout for premium currency accrual
   */
  static final long TIMEOUT_PREMIUM_ACCRUAL = 2 * 60 * 1000;
  
  /**
   * timeout for custom events
   */
  static final long TIMEOUT_CUSTOM_EVENT = 2 * 60 * 1000;
  
  /**
   * device info parameter
   */
  static final String METRIC_DEVICE_INFO = "di";
  
  /**
   * game session parameter
   */
  static final String METRIC_GAMESESSION = "gs";
  
  /**
   * game level update sdk parameter
   */
  static final String METRIC_LEVELUP = "lu";
  
  /**
   * online state sdk parameter
   */
  static final String METRIC_ONLINE = "on";

  /**
   * premium currency accrual parameter
   */
  static final String METRIC_CURRENCY_ACCRUAL = "ca";
  
  /**
   * game payment parameter
   */
  static final String METRIC_GAME_PAYMENT = "gp";
  
  /**
   * application installation completed parameter
   */
  static final String METRIC_INSTALLATION = "is";
  
  /**
   * in-game purchase parameter
   */
  static final String METRIC_INGAME_PURCHASE = "ip";
  static final String METRIC_SN_CONNECT = "sc";
  static final String METRIC_SN_POST = "sp";
  static final String METRIC_REAL_PAYMENT = "rp";
  static final String METRIC_TUTORIAL = "tu";
  static final String METRIC_CUSTOM_EVENT = "ce";
  static final String METRIC_USER_UPDATE = "uu";
  
  /**
   * storage name for gistat request storage
   */
  static final String SHARE_REQUEST = "GIStatRequestStorage" + SDK_VERSION;
  
  /**
   * storage name for the worker server url
   */
  static final String SHARE_URL = "GIStatURLStorage" + SDK_VERSION;
  
  /**
   * storage name for delayed values
   */
  static final String SHARE_DELAYED = "GIStatDelayedStorage" + SDK_VERSION;
  
  /**
   * storage name for purchases storage
   */
  static final String SHARE_PURCHASES = "GIStatPurchasesStorage" + SDK_VERSION;
  
  /**
   * storage name for accrual storage
   */
  static final String SHARE_ACCRUAL = "GIStatAccrualStorage" + SDK_VERSION;
  
  /**
   * storage name for custom events storage
   */
  static final String SHARE_EVENT = "GIStatEventStorage" + SDK_VERSION;

  private static String mCustomUDID;
  
  /**
   * delegate to generate time
   */
  static TimeDelegate timeDelegate = null;

  /**
   * guards against handling the same resume or suspend twice
   */
  private static SDKShutdownState SDK_SHUTDOWN_STATE = SDKShutdownState.UNKNOWN;

  public static final int GS_START_UNKNOWN = 0;
  public static final int GS_START_NEW = 1;
  public static final int GS_START_RESUMED = 2;
  public static final int GS_END_UNKNOWN = 0;
  public static final int GS_END_SUSPENDED = 3;
  public static final int GS_END_CLOSED = 4;
  public static final int GS_END_TERMINATED = 5;

  public static final int TUTORIAL_COMPLETED = 1;
  public static final int TUTORIAL_PASSED = 2;

  public static final String SN_FACEBOOK = "fb";
  public static final String SN_VK = "vk";
  public static final String SN_TWITTER = "twitter";
  public static final String SN_GPLUS = "gplus";

  public static final String SN_REASON_OTHER = "other";
  public static final String SN_REASON_START_PLAYING = "playing";
  public static final String SN_REASON_QUEST = "quest";
  public static final String SN_REASON_ACHIEVEMENT_DONE = "ad";
  public static final String SN_REASON_BUILDING_UPGRADE = "bldupg";
  public static final String SN_REASON_BUILDING_NEW = "bldnew";
  public static final String SN_REASON_LEVELUP = "levelup";
  public static final String SN_REASON_COLLECTION_CHARGED = "colch";
  public static final String SN_REASON_SCREENSHOT = "ss";
  public static final String SN_REASON_HELP_REQUEST = "help";
  public static final String SN_REASON_REFERRAL_CODE_SHARED = "rcs";

  static final String TAG = Dev2DevStat.class.getSimpleName();

  /**
   * start reason of the current game session
   */
  private static int mSessionStartEventID = 0;

  /**
   * keys of the delayed values
   */
  private static final String DV_CURRENT_LEVEL = "current_level";
  private static final String DV_RESUME_TIME = "resume_time";
  private static final String DV_DEVICE_INFO_TIME = "device_info_time";
  private static final String DV_INGAME_PAYMENT_DAY = "ingame_payment_day";
  public static int getUnsendedRequestCount() {
    return mRequestStorage.size();
  }

  /**
   * Application credentials used to sign requests.
   */
  protected static String mApplicationKey = "";
  protected static String mApplicationSecretKey = "";

  /**
   * Values named within DV_* string variables are used
   *
   * <p>
   * The player level is set with onLevelUp
   */
  protected static HashMap<String, Long> mValuesForDelayedMetrics = new HashMap<String, Long>();
  
  protected static boolean mFirstStarted = false;

  /**
   * scheduler to control request send
   */
  protected static Dev2DevStatScheduler mScheduler = null;

  /**
   * in-game purchases
   */
  protected static Dev2DevStatIngamePurchase mPurchases = null;

  /**
   * premium currency accrual
   */
  protected static Dev2DevStatPremiumAccrual mAccrual = null;
  
  /**
   * custom events
   */
  protected static Dev2DevStatCustomEvent mEvents = null;

  private static Dev2DevStatRequestStorage mRequestStorage;

  protected static Dev2DevStatRequestStorage getRequestStorage() {
    return mRequestStorage;
  }

  protected static Dev2DevStatRequestSender getRequestSender() {
    return mRequestSender;
  }

  protected static String getAppKey() {
    return mApplicationKey;
  }

  protected static String getSecretKey() {
    return mApplicationSecretKey;
  }

  protected static String getCustomUDID() {
    return mCustomUDID;
  }

  protected static long getCurrentLevel() {
    return mValuesForDelayedMetrics.get(DV_CURRENT_LEVEL);
  }

  /**
   * Get current unix time.
   * 
   * @return - current unix time.
   */
  protected static long getCurrentUnixTime() {
    if (timeDelegate != null) {
      return timeDelegate.getCurrentUnixTime();
    } else {
      return a.a();
    }
  }

  /**
   * Get current unix time day.
   * 
   * @return - number of days since the unix epoch
   */
  protected static long getCurrentUnixTimeDay() {
    return getCurrentUnixTime() / SEC_PER_DAY;
  }

  /**
   * Init the game analytics system.
   * 
   * @param applicationKey - unique application key.
   * @param secretKey - secret application key.
   */
  public static void init(final Context context, final String applicationKey,
      final String secretKey) {

    try {
      MAIN_SERVER_URL = 0;
      Log.d("GISTATINIT", "CP1");
      Dev2DevStat.mContext = context;
      Dev2DevStat.mApplicationKey = applicationKey;
      Dev2DevStat.mApplicationSecretKey = secretKey;
      Log.d("GISTATINIT", "CP2");
      mCustomUDID = c.a(mContext);
      Log.d("GISTATINIT", "CP3");
      initDelayedValues();
      Log.d("GISTATINIT", "CP4");
      loadDelayedValues();
      Log.d("GISTATINIT", "CP5");
      saveDelayedValues();
      Log.d("GISTATINIT", "CP6");
      mScheduler = Dev2DevStatScheduler.create();
      Log.d("GISTATINIT", "CP7");
      mRequestStorage =
            new Dev2DevStatRequestStorage(MAX_REQUEST_LIMIT);
        Log.d("GISTATINIT", "CP8");
        mRequestStorage.load(mContext, SHARE_REQUEST);
        Log.d("GISTATINIT", "CP9");
        mRequestSender = new Dev2DevStatRequestSender(mRequestStorage);
        Log.d("GISTATINIT", "CP10");

      try {
        mPurchases =
            (Dev2DevStatIngamePurchase) b.a(context, SHARE_PURCHASES);
        mPurchases.initialize();
      } catch (Exception e) {
        mPurchases = new Dev2DevStatIngamePurchase();
      }
      try {
        mAccrual = (Dev2DevStatPremiumAccrual) b.a(context, SHARE_ACCRUAL);
        mAccrual.initialize();
      } catch (Exception ex) {
        mAccrual = new Dev2DevStatPremiumAccrual();
      }
      
      try {
        mEvents = (Dev2DevStatCustomEvent) b.a(context, SHARE_EVENT);
        mEvents.initialize();
      } catch (Exception ex) {
        mEvents = new Dev2DevStatCustomEvent();
      }

      initWorkerServerList(null);
      updateUserData();

    } catch (Exception e) {
      CustomLog.e(TAG, null, e);
    }
  }

  protected static void initDelayedValues() {
    mValuesForDelayedMetrics.put(DV_CURRENT_LEVEL, 1L);
    mValuesForDelayedMetrics.put(DV_RESUME_TIME, 0L);
    mValuesForDelayedMetrics.put(DV_DEVICE_INFO_TIME, 0L);
    mValuesForDelayedMetrics.put(DV_INGAME_PAYMENT_DAY, 0L);
  }

  /**
   * request the worker server url
   * 
   * @param pRequest - signed request to reuse, or null to build a new one
   */
  protected static void initWorkerServerList(final String pRequest) {
    final Dev2DevStatSchedulerRunnable myRunnable = new Dev2DevStatSchedulerRunnable() {

      public void run() {

        /*
         * load the stored worker server url
         */
        try {

          WORKER_SERVER_URL = (String) b.a(mContext, SHARE_URL);
          
        } catch (Exception e) {
          WORKER_SERVER_URL = "";
        }

        Log.d("D2DSTAT CP1", "WSU = " + WORKER_SERVER_URL);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(mApplicationKey));
        params.put("f", "get_worker_server_url");

        String RequestToSend = pRequest;

        if (RequestToSend == null) {
          RequestToSend =
              Dev2DevStatRequestBuilder.buildSignedRequest(params, String.valueOf(mApplicationKey),
                  mApplicationSecretKey);
          Log.d("D2DSTAT CP2", "rq is null. New rq  = " + RequestToSend);
        }
        /*
         * send request to get suitable worker server url
         */
        final StringBuilder response = new StringBuilder();
        URLConnection conn = null;

        /*
         * create full url
         */
        final StringBuilder fullurl = new StringBuilder();
        fullurl.append(MAIN_SERVER_URLS[MAIN_SERVER_URL]).append("web/").append(RequestToSend);
        Log.d("D2DSTAT CP3", "FULL RQ = " + fullurl.toString());

        /*
         * open connection
         */
        try {
          CustomLog.e(TAG, fullurl.toString());
          final URL url = new URL(fullurl.toString());
          conn = url.openConnection();
          Log.d("D2DSTAT CP4", "Connection ok");
        } catch (Exception e) {
          CustomLog.e(TAG, null, e);
          Log.d("D2DSTAT CP5", "Connection lost. Try to change server");

          if (MAIN_SERVER_URL < (MAIN_SERVER_URLS.length - 1)) {
            MAIN_SERVER_URL++;
            initWorkerServerList(RequestToSend);
            return;
          }
        }
        /*
         * read response
         */
        try {
          final InputStream in = conn.getInputStream();
          final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

          try {
            String line;
            while ((line = reader.readLine()) != null) {
              response.append(line);
            }
          } finally {
            reader.close();
          }
          Log.d("D2DSTAT CP6", "Response = " + response.toString());

        } catch (Exception ex) {
          CustomLog.e(TAG, null, ex);
        }

        /*
         * analyze answer
         */
        if (response.toString().matches("http\\:\\/\\/\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\:\\d{2,5}")) {
          if ((WORKER_SERVER_URL != "") && (WORKER_SERVER_URL != response.toString())) {
            WORKER_SERVER_URL = response.toString();

          } else {
            WORKER_SERVER_URL = response.toString();
          }
        } else {
          CustomLog.e(TAG, "Can't receive worker server url.");
        }
        Log.d("D2DSTAT CP7", "WSU = " + WORKER_SERVER_URL);

      }

    };
    mScheduler.addJob(new Dev2DevStatSchedulerJob(myRunnable, 0, 0, false));
  }

  protected static void loadDelayedValues() {
    try {
      mValuesForDelayedMetrics =
          (HashMap<String, Long>) b.a(mContext, SHARE_DELAYED);
    } catch (Exception e) {
      CustomLog.e(TAG, null, e);
    }
  }

  /**
   * Register a custom event.
   * This function does delayed send.
   * 
   * @param value - event name
   */
  public static void onCustomEvent(final String value) {
    mEvents.put(value);
  }

  private static void onGameSessionEvent(int pStartReason, int pEndReason) {
    long resumeTime = mValuesForDelayedMetrics.get(DV_RESUME_TIME);
    if (resumeTime > 0) {

      long sessionLengthTime = getCurrentUnixTime() - resumeTime;

      String request =
          Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_GAMESESSION, resumeTime,
              getCurrentLevel(), Long.toString(sessionLengthTime), String.valueOf(pStartReason),
              String.valueOf(pEndReason));

      if (mRequestStorage.add(new Dev2DevStatRequest(request, true, true))) {
        CustomLog.d(TAG, "game session request added");
      }

    }

  }

  public static void onIngamePurchase(String pItemId) {
    Log.d("GIStat", "onInGamePurchase(" + pItemId + ")");
    Log.d("GIStat", "mPurchases = " + mPurchases);
    if (mPurchases != null) {
      mPurchases.put((int) getCurrentLevel(), pItemId);
    }
  }

  public static void onInstallationCompleted() {

    StringBuilder resolution;
    // Get the device screen dimensions
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    resolution = new StringBuilder();
    resolution.append(metrics.heightPixels).append("x").append(metrics.widthPixels);

    final String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_INSTALLATION, getCurrentUnixTime(),
            getCurrentLevel(), Locale.getDefault().toString(), android.os.Build.MODEL,
            android.os.Build.VERSION.RELEASE, resolution.toString(), String.valueOf(metrics.densityDpi));

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);

  }

  /**
   * Set the new user level and send a level up event
   * 
   * @param pLevel - new level
   */
  public static void onLevelUp(long pLevel) {

    mValuesForDelayedMetrics.put(DV_CURRENT_LEVEL, pLevel);

    String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_LEVELUP, getCurrentUnixTime(),
            getCurrentLevel(), Long.toString(getCurrentLevel()));

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);

  }
  
  public static void onPremiumCurrencyAccrual(float pAmount, String pCurrencyType) {

    mAccrual.put(pAmount, pCurrencyType);

  }

  public static void onRealPayment(String pLabel, float pPrice, String pCurrencyName,
      float pAmountUSD, String pProductName, float pExchangeRate) {
    String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_REAL_PAYMENT, getCurrentUnixTime(),
            getCurrentLevel(), pLabel, String.valueOf(pPrice), pCurrencyName,
            String.valueOf(pAmountUSD), pProductName, String.valueOf(pExchangeRate));

    final Dev2DevStatRequest req = new Dev2DevStatRequest(newRequest, true, true);
    mRequestSender.sendRequest(req, null, null);
  }

  /**
   * Starts a game session with an unknown start reason.
   * Records the resume time and sends the online metric.
   */
  public static void onResume() {

    onResume(GS_START_UNKNOWN);

  }

  public static void onResume(int pEventID) {

    try {

      if (!SDK_SHUTDOWN_STATE.equals(SDKShutdownState.RESUMED)) {
        SDK_SHUTDOWN_STATE = SDKShutdownState.RESUMED;

        mRequestStorage.load(mContext, SHARE_REQUEST);

        mValuesForDelayedMetrics.put(DV_RESUME_TIME, getCurrentUnixTime());

        mPurchases =
            (Dev2DevStatIngamePurchase) b.a(mContext, SHARE_PURCHASES);

        mSessionStartEventID = pEventID;

        if (a.a(mContext)) {
            /*
            * send online metric
            */
            onUserOnlineState();

          mScheduler.addJob(new Dev2DevStatSchedulerJob(new Dev2DevStatSchedulerRunnable() {
            public void run() {

              if (WORKER_SERVER_URL != "") {
                mRequestSender.start();

                /*
                 * try to send premium currency accrual
                 */
                try {
                  mAccrual.send();
                } catch (Exception e) {
                  CustomLog.e(TAG, null, e);
                }

                mScheduler.removeJob(getSchedulerJob());
              }
            }
          }, 0, 2000, true));
        }
      }

    } catch (Exception e) {
      CustomLog.e(TAG, null, e);
    }

  }

  public static void onSocialNetworkConnect(String pSN) {

    String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_SN_CONNECT, getCurrentUnixTime(),
            getCurrentLevel(), pSN);

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);

  }

  public static void onSocialNetworkPost(String pSN, String pReason) {

    String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_SN_POST, getCurrentUnixTime(),
            getCurrentLevel(), pSN, pReason);

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);

  }

  /**
   * Sends a 'Game session end' event.
   * Stops the request sender and saves the stored data.
   * This function does delayed send.
   */
  public static void onSuspend(int pExitReason) {
    try {

      if (!SDK_SHUTDOWN_STATE.equals(SDKShutdownState.SUSPENDED)) {
        SDK_SHUTDOWN_STATE = SDKShutdownState.SUSPENDED;

        mRequestSender.stop();

        onGameSessionEvent(mSessionStartEventID, pExitReason);

        mValuesForDelayedMetrics.put(DV_RESUME_TIME, 0L);

        mRequestStorage.save(mContext, SHARE_REQUEST);

        saveDelayedValues();
        
        // save purchases
        b.a(mContext, mPurchases, SHARE_PURCHASES, 0);

        // save in-game currency
        b.a(mContext, mAccrual, SHARE_ACCRUAL, 0);
        
        // save custom events
        b.a(mContext, mEvents, SHARE_EVENT, 0);

        
      }
    } catch (Exception ex) {

    }

  }

  public static void onTutorialCompleted(int pCompleteStatus) {

    String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_TUTORIAL, getCurrentUnixTime(),
            getCurrentLevel(), Integer.toString(pCompleteStatus));

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);

  }

  /**
   * send online metric
   */
  private static void onUserOnlineState() {

    final String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(METRIC_ONLINE, getCurrentUnixTime(),
            getCurrentLevel());

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);

  }
  
  protected static void saveDelayedValues() {

    try {
      b.a(mContext, mValuesForDelayedMetrics, SHARE_DELAYED, 0);
    } catch (IOException e) {
      CustomLog.e(TAG, null, e);
    }
  }

  /**
   * Setup time delegate.
   *
   * @param delegate
   */
  public static void setTimeDelegate(final TimeDelegate delegate) {
    CustomLog.d(TAG, "setup custom time delegate");
    Dev2DevStat.timeDelegate = delegate;
  }

  /**
   * update user data
   */
  private static void updateUserData() {

    StringBuilder resolution;
    // Get the device screen dimensions
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    resolution = new StringBuilder();
    resolution.append(metrics.heightPixels).append("x").append(metrics.widthPixels);

    final String newRequest =
        Dev2DevStatRequestBuilder.buildSignedRequest(
            METRIC_USER_UPDATE, 
            getCurrentUnixTime(),
            getCurrentLevel(), 
            Locale.getDefault().toString(), 
            android.os.Build.MODEL,
            android.os.Build.VERSION.RELEASE, 
            resolution.toString(), 
            String.valueOf(metrics.densityDpi)
        );

    mRequestSender.sendRequest(new Dev2DevStatRequest(newRequest, true, true), null, null);
  }

  /**
   * Life cycle states of the sdk.
   * Useful to ensure that each session is counted only once.
   */
  enum SDKShutdownState {
    UNKNOWN, 
    
    RESUMED, 
    
    SUSPENDED
  }

  /**
   * Interface that allows you to implement your own algorithm
   * for producing the current Unix Time value.
   *
   * Call Dev2DevStat.setTimeDelegate(new Dev2DevStat.TimeDelegate(){...}) before
   * calling Dev2DevStat.init() for Dev2DevStat to use your own
   * time source.
   */
  public interface TimeDelegate {
    /**
     * @return current time in the Unix format (seconds since 1 January 1970)
     */
    long getCurrentUnixTime();
  }
  
}
