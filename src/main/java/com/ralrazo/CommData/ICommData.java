package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * Common shape of the almanac/fortune data beans: each one reads itself from a JSON string and
 * writes itself back to a JSONObject.
 */
public interface ICommData {
	int GetType();

	boolean SetJsonString(String strJson);

	JSONObject ToJsonObject();
}
