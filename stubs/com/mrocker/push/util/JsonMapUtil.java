/*
 * Stand-in for the push SDK's JSON helper: turns a JSON object into a Map with Android's org.json.
 */
package com.mrocker.push.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtil {

	/** Returns null when the text is not a JSON object. */
	public static Map<String, Object> getMapForJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.get(key));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
