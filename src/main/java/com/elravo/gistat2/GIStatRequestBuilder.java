/*
 * Builds the signed query string for one statistics request. The varargs overload collects the app
 * key, three device identifiers, the MAC address, level, time, metric, an optional cheater flag
 * and numbered metric parameters from GIStat into a map. It then passes that map, with the app key
 * and secret, to the map overload. The map overload signs the parameters with a.a and returns them
 * as a '?'-prefixed query that ends with s=signature.
 */
package com.elravo.gistat2;

import com.elravo.a.a;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GIStatRequestBuilder {
    static final String PARAM_APPKEY = "ak";
    static final String PARAM_APPSECRET = "as";
    static final String PARAM_CHEATER = "ch";
    static final String PARAM_CUSTOM_UDID = "cu";
    static final String PARAM_GENERATED_UDID = "gu";
    static final String PARAM_LEVEL = "l";
    static final String PARAM_MAC_ADDRESS = "mac";
    static final String PARAM_METRIC = "m";
    static final String PARAM_PARAM_PREFIX = "p";
    static final String PARAM_SIGNATURE = "s";
    static final String PARAM_SYSTEM_UDID = "su";
    static final String PARAM_TIME = "t";

    /**
     * Metric parameters are keyed by position, so ("x", "y") becomes p0=x and p1=y. The "ch" key
     * is present only while GIStat.ANTICHEAT_IS_CHEATER is set.
     */
    public static String buildSignedRequest(String metric, long time, long level, String... metricParams) {
        Map<String, String> params = new HashMap<>();
        params.put("ak", Integer.toString(GIStat.getAppKey()));
        params.put("su", GIStat.getSystemUDID());
        params.put("cu", GIStat.getCustomUDID());
        params.put(PARAM_GENERATED_UDID, GIStat.getGeneratedUDID());
        params.put(PARAM_MAC_ADDRESS, GIStat.getMacAddress());
        params.put("l", Long.toString(level));
        params.put("t", Long.toString(time));
        params.put("m", metric);
        if (GIStat.ANTICHEAT_IS_CHEATER) {
            params.put(PARAM_CHEATER, "true");
        }
        int i = 0;
        for (String param : metricParams) {
            params.put("p" + Integer.toString(i), param);
            i++;
        }
        return buildSignedRequest(params, Integer.toString(GIStat.getAppKey()), GIStat.getSecretKey());
    }

    public static String buildSignedRequest(Map<String, String> params, String apiKey, String apiSecret) {
        // The signature is computed over the parameters sorted case-insensitively, followed by the secret.
        StringBuffer tmpRequest = new StringBuffer();
        TreeMap<String, String> treeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        treeMap.putAll(params);
        // Pairs are joined with no separator, so {m=a, ak=1} with secret S is signed as "ak=1m=a"
        // followed by S.
        for (String name : treeMap.keySet()) {
            tmpRequest.append(URLEncoder.encode(name));
            tmpRequest.append("=");
            tmpRequest.append(URLEncoder.encode(treeMap.get(name)));
        }
        String signature = a.a(tmpRequest.append(apiSecret).toString());
        StringBuffer request = new StringBuffer();
        request.append('?');
        // The emitted order follows the map's own iteration and can differ from the sorted order
        // that was signed. Every pair ends with '&', so the signature pair always comes last. The
        // secret is never written into the result.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.append(URLEncoder.encode(entry.getKey()));
            request.append('=');
            request.append(URLEncoder.encode(entry.getValue()));
            request.append('&');
        }
        request.append(PARAM_SIGNATURE).append('=').append(signature);
        return request.toString();
    }
}
