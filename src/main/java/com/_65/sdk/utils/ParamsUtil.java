/*
 * Builds the login form from the channel's JSON login data plus the gid and ctype settings.
 */
package com._65.sdk.utils;

import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamsUtil {

    /**
     * The login request: each field of the channel's login data, with the game's gid and ctype.
     */
    public static Map<String, String> loginMap(String data) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so numbers and nested objects arrive as
                // their JSON form.
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Only the constructor can throw here, so malformed data leaves the map empty before
            // gid and ctype are added.
            e.printStackTrace();
        }
        SDKParams params = _65SDK.getInstance().getSDKParams();
        // Put after the copied fields, so the settings override any gid or ctype in the data; this
        // needs _65SDK.init to have run first.
        map.put("gid", params.getString("gid"));
        map.put("ctype", params.getString("ctype"));
        return map;
    }
}
