/*
 * Builds the signed query string for a stats request. The first overload gathers the app key,
 * custom UDID, level, time, metric name and any extra values. The second overload builds a
 * signature from those parameters and the secret key. It then emits every parameter in HashMap
 * order, followed by s. If URL encoding throws, the result is null.
 */
package com.elravo.gistat2;

import com.elravo.gistat2.log.CustomLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final public class Dev2DevStatRequestBuilder {
    final static String PATH_WEB = "web/";

    final static String PARAM_TIME = "t";
    final static String PARAM_METRIC = "m";
    final static String PARAM_SIGNATURE = "s";
    final static String PARAM_APPKEY = "id";
    final static String PARAM_LEVEL = "l";
    final static String PARAM_FUNCTION = "f";
    final static String PARAM_CUSTOM_UDID = "uid";
    final static String PARAM_PARAM_PREFIX = "p";

    protected static String buildSignedRequest(String metric, long time, long currentLevel, String... metricParams){


        Map<String,String> params = new HashMap<String, String>();
        params.put(PARAM_APPKEY, Dev2DevStat.getAppKey());
        params.put(PARAM_CUSTOM_UDID, Dev2DevStat.getCustomUDID());
        params.put(PARAM_LEVEL, Long.toString(currentLevel));
        params.put(PARAM_TIME, Long.toString(time));
        params.put(PARAM_METRIC, metric);

        int i = 0;
        // Extra values are numbered from zero in argument order, so ("a","b") become p0=a and
        // p1=b.
        for (String item : metricParams){
            params.put(PARAM_PARAM_PREFIX+Integer.toString(i), item);
            i++;
        }

        return buildSignedRequest(params,Dev2DevStat.getAppKey(), Dev2DevStat.getSecretKey());
    }

    protected static String buildSignedRequest(Map<String,String> params, String APPKEY, String SECRETKEY){
        // Signature source: params sorted case-insensitively, joined without separators, followed by the secret key
        StringBuffer sb = new StringBuffer();
        TreeMap<String,String> sortedParams = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        sortedParams.putAll(params);
        try {
            // Each pair is written as key=value with no separator between pairs. For example,
            // {t=5, m=ip} gives m=ipt=5, and the secret key is then appended.
            for (String item : sortedParams.keySet()){
                sb.append(URLEncoder.encode(item, "utf-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(sortedParams.get(item), "utf-8"));
            }
        }  catch (Exception e) {
            CustomLog.e(Dev2DevStat.TAG, null, e);
            return null;
        }
        sb.append(SECRETKEY);
        // The whole concatenated source is passed to a.a, and its result becomes the s parameter.
        String signature = com.elravo.a.a.a(sb.toString());
        sb = new StringBuffer();
        sb.append("?");
        try {
            // The query follows HashMap iteration order, not the sorted order used for signing.
            // Each pair ends with &, so the result reads ?k=v&...&s=signature.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                sb.append('&');
            }
        } catch (Exception e) {
            CustomLog.e(Dev2DevStat.TAG, null, e);
            return null;
        }
        sb.append(PARAM_SIGNATURE).append('=').append(signature);
        return sb.toString();
    }
}
