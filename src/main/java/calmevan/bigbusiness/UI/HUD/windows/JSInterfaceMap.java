/*
 * A process-wide registry that routes JSON messages from page script to named Java handlers.
 * Windows register a JSInterface under an id. call parses a message with "interface", "action" and
 * optional "params" fields and passes the action and the params, as strings, to the matching
 * handler. Ids containing CustomWindow are handled apart: a repeated id is stored with extra 1s,
 * and calls go to the entry with the most 1s among the four names checked.
 */
package calmevan.bigbusiness.UI.HUD.windows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSInterfaceMap {
    private static JSInterfaceMap instance = new JSInterfaceMap();
    private HashMap<String, JSInterface> map = new HashMap<String, JSInterface>();

    public static JSInterfaceMap getInstance() {
        return instance;
    }

    /**
     * A repeated CustomWindow id becomes id+"1", then id+"11", and so on by recursion. Any other
     * repeated id has its earlier handler replaced by put.
     */
    public void addInterface(JSInterface inter, String id) {
        BBLog.InterfaceDebug("addInterface: "+id+" "+inter);
        //if already exists
        if (map.containsKey(id) && id.contains("CustomWindow")) {
            // add a number to name
            addInterface(inter, id + "1");
        } else {
            map.put(id, inter);

        }
    }

    public void call(String message) {
        BBLog.InterfaceDebug("JSInterface.call\n" + message);
        try {
            JSONObject object = new JSONObject(message);
            ArrayList<String> params = new ArrayList<String>();
            if (object.has("params")) {
                JSONArray array = object.getJSONArray("params");
                // getString coerces non-string elements, so a number arrives as its text form. A
                // message without params gives an empty list.
                for (int i = 0; i < array.length(); i++) {
                    params.add(array.getString(i));
                }
            }
            // Other ids need an exact registered match, and unknown ones are dropped without
            // notice. Any interface value containing CustomWindow is checked against
            // CustomWindow111, then 11, 1 and the plain name.
            if (map.containsKey(object.getString("interface"))&&!object.getString("interface").contains("CustomWindow")) {
                map.get(object.getString("interface")).call(object.getString("action"), params);
            } else if (object.getString("interface").contains("CustomWindow")) {
                if (map.containsKey("CustomWindow111"))
                    map.get("CustomWindow111").call(object.getString("action"), params);
                else if (map.containsKey("CustomWindow11"))
                    map.get("CustomWindow11").call(object.getString("action"), params);
                else if (map.containsKey("CustomWindow1"))
                    map.get("CustomWindow1").call(object.getString("action"), params);
                else if (map.containsKey("CustomWindow"))
                    map.get("CustomWindow").call(object.getString("action"), params);
            }
        } catch (Exception e) {
            // Malformed JSON, a missing interface or action field, and exceptions thrown by a
            // handler all end here and are only logged.
            BBLog.Error(e);
        }
    }

    public HashMap<String, JSInterface> getMap() {
        return map;
    }

    public void removeInterface(String key) {
        BBLog.InterfaceDebug("removeInterface: "+key);
        map.remove(key);
    }

    public void removeInterface(JSInterface inter) {
        //find the key of the given value
        Map.Entry<String, JSInterface> entry = null;
        for (Map.Entry<String, JSInterface> set : map.entrySet()) {
            // Compares by identity. If one object is registered under several ids, only the first
            // one met in HashMap iteration is removed.
            if (set.getValue() == inter) {
                entry = set;
                break;
            }
        }
        if (entry != null) {
            map.remove(entry.getKey());
        }
    }

    public interface JSInterface {
        public void call(String method, ArrayList<String> args);
    }
}
