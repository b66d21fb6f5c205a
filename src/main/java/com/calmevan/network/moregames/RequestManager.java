/*
 * Builds signed HTTP requests to a game server, runs them off the UI thread and checks the signed
 * replies. get and post go through submit, which draws a random id and appends device details.
 * buildRequest and buildParams then turn the parameters into a URL or body carrying an MD5 hash of
 * the secret key, network id, device id, parameters and id. A RequestTask runs performRequest in
 * the background and hands the bytes to the callback. The caller then passes the same id to
 * parseResponse, which checks the reply's hash, format, error code and echoed id before returning
 * the JSON map.
 */
package com.calmevan.network.moregames;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

import org.anddev.andengine.util.MathUtils;

public final class RequestManager
{
    /**
     * Created lazily by getInstance, with the activity as context.
     */
    private static RequestManager instance;

    /**
     * Mixed into the outgoing request hash, and appended to the reply data before hashing it in
     * parseResponse, so both sides must hold the same value.
     */
    private String secretKey;
    /**
     * When true, parseResponse accepts replies whose hash does not match.
     */
    private boolean skipHashCheck = false;
    private Context context;
    private Thread worker = null;
    private ConcurrentLinkedQueue<RequestData> pending = new ConcurrentLinkedQueue<RequestData>();
    int requestCount;

    private RequestManager(Context context)
    {
        this.context = context;
        this.secretKey = "YOUR_SECRET_KEY";
        this.requestCount = 0;
        instance = this;
    }

    /**
     * Takes its context from the activity's getInstance on the first call; later calls reuse the
     * same manager.
     */
    public static RequestManager getInstance()
    {
        if (instance == null)
            instance = new RequestManager(BigBusinessActivity.getInstance());
        return instance;
    }

    /**
     * Passes true as submit's post flag with a 10-second timeout, so these parameters travel in
     * the request body, not the URL.
     */
    public final void get(String action, String params, RequestCallback callback)
    {
        submit(action, params, 10000, true, callback);
    }

    /**
     * Passes false as the post flag with a 15-second timeout, so the parameters are appended to
     * the URL as a query string and no body is sent.
     */
    public final void post(String action, String params, RequestCallback callback)
    {
        submit(action, params, 15000, false, callback);
    }

    /**
     * Turns the signed parameter string into a RequestData. With post false the string becomes the
     * URL query after a '?', otherwise it is kept as the body. Returns null if the resulting URL
     * is malformed.
     */
    private RequestData buildRequest(String action, String params, boolean post, int requestId)
    {
        RequestData request = new RequestData(this);

        String body = buildParams(params, requestId);
        if (!post)
            action += "?" + body;
        Log.v("request:", body);

        try
        {
            request.url = new URL(action);
            Log.d("DD", action);
            if (post)
                request.body = body;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            request = null;
        }

        return request;
    }

    /**
     * Hex-encodes the MD5 of the text's bytes in the platform default charset, two lowercase
     * digits per byte, high nibble first. Returns null only if MD5 is unavailable.
     */
    private static String md5(String text)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            final int n = bytes.length;
            StringBuilder hex = new StringBuilder(n << 1);
            for (int i = 0; i < n; i++)
            {
                // Each nibble is mapped separately so leading zeros survive: byte 0x0A gives "0a",
                // not "a".
                hex.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
                hex.append(Character.forDigit(bytes[i] & 0xf, 16));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Signs the parameter string, passed in as action, by hashing secretKey, network id, device
     * id, that string and the request id concatenated with no separators. It then emits udid,
     * imei, imsi, uniq, rand, hash and finally action=<string>. Because the string already holds
     * '&'-joined fields, those become extra query fields after action.
     */
    private String buildParams(String action, int requestId)
    {
        String uniqId = GameSettings.getNetworkId();
        String deviceId = "0";
        String subscriberId = "0";
        // Both ids keep "0" if the telephony lookup throws, for example when the phone-state
        // permission is missing.
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            subscriberId = tm.getSubscriberId();
        }
        catch (Exception e)
        {
        }
        // imsi is not part of the hash, so sending it empty does not change the signature.
        if (subscriberId == null)
            subscriberId = "";
        String requestId_ = "" + requestId;

        StringBuilder hashSource = new StringBuilder(200);
        hashSource.append(secretKey);
        hashSource.append(uniqId);
        hashSource.append(deviceId);
        hashSource.append(action);
        hashSource.append(requestId_);
        String hash = md5(hashSource.toString());

        StringBuilder result = new StringBuilder(200);
        result.append(String.format("udid=%s&", uniqId));
        result.append(String.format("imei=%s&", deviceId));
        result.append(String.format("imsi=%s&", subscriberId));
        result.append(String.format("uniq=%s&", GameSettings.getNetworkId()));
        result.append(String.format("rand=%s&", requestId_));
        result.append(String.format("hash=%s&", hash));
        result.append(String.format("action=%s", action));
        return result.toString();
    }

    /**
     * The id is used both inside the hash and as the echoed rand value, and it reaches the
     * callback through onComplete. The same id must later be passed to parseResponse for the reply
     * to match.
     */
    private void submit(String action, String params, int timeout, boolean post, RequestCallback callback)
    {
        // Both bounds have nine digits, so every id is nine digits long.
        int requestId = MathUtils.random(100000000, 999999999);

        params += "&" + buildDeviceInfo();
        RequestData request = buildRequest(action, params, post, requestId);

        request.timeout = timeout;
        request.callback = callback;
        request.requestId = requestId;

        new RequestTask(this).execute(new RequestData[] { request });
    }

    /**
     * Builds the model, res, sysver, time, lang and country fragment. Only the model and SDK level
     * are URL-encoded, so a model name with spaces is sent '+'-joined. The resolution reads as
     * width x height, such as 480x800.
     */
    private String buildDeviceInfo()
    {
        String model = Build.MODEL;
        try
        {
            model = URLEncoder.encode(model, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        String resolution = String.format("%dx%d", w, h);

        String sysver = "" + Build.VERSION.SDK_INT;
        try
        {
            sysver = URLEncoder.encode(sysver, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        // Converts milliseconds to whole seconds by truncation: 1699 ms gives 1.699, which is sent
        // as 1.
        String timestamp = String.format("%d", (long) (System.currentTimeMillis() * 0.001));
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        return String.format("model=%s&res=%s&sysver=%s&time=%s&lang=%s&country=%s", model, resolution, sysver, timestamp, lang, country);
    }

    /**
     * Runs on the task's background thread. Sends the body, if any, as a POST, then reads the
     * whole reply into rd.response. Any exception, including a timeout or a user cancellation, is
     * logged and turns into false, leaving response null.
     */
    static boolean performRequest(RequestData rd)
    {
        try
        {
            URLConnection connection = rd.url.openConnection();
            // The same millisecond timeout bounds connecting and each single read, not the total
            // transfer time.
            connection.setConnectTimeout(rd.timeout);
            connection.setReadTimeout(rd.timeout);
            connection.setRequestProperty("Connection", "close");
            if (rd.body != null)
            {
                // Enabling output makes the URL connection send the written body as a POST.
                connection.setDoOutput(true);
                OutputStreamWriter post = new OutputStreamWriter(connection.getOutputStream());
                try
                {
                    post.write(rd.body);
                    post.flush();
                }
                finally
                {
                    post.close();
                }
            }

            ByteArrayOutputStream response = new ByteArrayOutputStream();
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            try
            {
                byte[] buffer = new byte[4096];
                int read = input.read(buffer);
                while (true)
                {
                    if (read < 0)
                        break;

                    response.write(buffer, 0, read);

                    read = input.read(buffer);

                    // Cancellation is polled only after a chunk has been stored and the next read
                    // has returned, so a stalled read still waits out the read timeout. The thrown
                    // exception lands in the outer catch, so a cancelled request reports failure.
                    if (rd.callback != null)
                    {
                        if (rd.callback.isCancelled())
                            throw new InterruptedException("cancelled by user");
                    }
                }
            }
            finally
            {
                input.close();
            }

            response.flush();
            rd.response = response.toByteArray();
        }
        catch (Exception e)
        {
            Log.v("RequestManager", "Request failed: " + e.getLocalizedMessage());

            return false;
        }

        return true;
    }

    /**
     * Accepts replies shaped as hash=<h>&json=<data> and returns null unless the shape, the MD5 of
     * data plus secretKey, and the echoed rand id all check out. A non-zero integer error field
     * short-circuits to a map holding only error and, if non-empty, msg. Otherwise the full parsed
     * map is returned.
     */
    public final HashMap<String, Object> parseResponse(int requestId, String response)
    {
        //check response
        int h = response.indexOf("&");
        if (h == -1 || h == 0)
            return null;
        String[] desc = response.substring(0, h).split("=");
        if (desc.length != 2)
            return null;
        if (!desc[0].equals("hash"))
            return null;
        String data = response.substring(h + 1);
        // For "hash=ab&json={..}", h was 7 and data is "json={..}". The first '=' of the whole
        // reply sits at 4, which also ends "json" inside data.
        h = response.indexOf("=");
        if (h == -1 || h < 4)
            return null;
        String format = data.substring(0, h);
        if (!format.equals("json"))
            return null;
        data = data.substring(h + 1);
        String hash = desc[1];
        // The signature covers the JSON text followed by the secret key, whereas outgoing requests
        // put the key first.
        String datahash = md5(data + secretKey);
        if (!skipHashCheck && !hash.equals(datahash))
            return null;

        //parse json
        HashMap<String, Object> json = new HashMap<String, Object>();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // JsonObjectDeserializer is registered for every Object type, so the Integer and String
        // casts below depend on the value types it produces.
        gsonBuilder.registerTypeHierarchyAdapter(Object.class, new JsonObjectDeserializer());
        Gson gson = gsonBuilder.create();

        try
        {
            json = (HashMap<String, Object>) gson.fromJson(data, json.getClass());
        }
        catch (Exception e)
        {
            return null;
        }

        //check for error in response
        try
        {
            // If error is present but not an Integer, the cast throws and the catch ignores it, so
            // the reply is treated as error-free.
            Integer error = (Integer) json.get("error");
            if (error != null && error != 0)
            {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("error", error);
                if (json.containsKey("msg"))
                {
                    String message = (String) json.get("msg");
                    if (message != null && message.length() > 0)
                    {
                        result.put("msg", message);
                    }
                }
                return result;
            }
        }
        catch (Exception e)
        {
        }

        //check request id
        try
        {
            // rand must come back as a digit string equal to the id sent. A non-string value fails
            // the cast and gives null, as does a mismatch, which rejects replies meant for another
            // request.
            String requestId_ = (String) json.get("rand");
            if (requestId_ == null)
                return null;

            if (Integer.valueOf(Integer.parseInt(requestId_)) != requestId)
                return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return json;
    }
}
