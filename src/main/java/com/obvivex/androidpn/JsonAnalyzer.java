package com.obvivex.androidpn;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the push server's answer to a send request.
 */
public final class JsonAnalyzer {
	/**
	 * The map holds the answer's result, data and messid (missing ones are null).
	 */
	public static HashMap<String, Object> analySendJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("result", object.has("result") ? object.getString("result") : null);
		map.put("data", object.has("data") ? object.getString("data") : null);
		map.put("messid", object.has("messid") ? object.getString("messid") : null);
		return map;
	}
}
