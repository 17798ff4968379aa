package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * One entry of an ad slot's "items" array. Filled either by setJson or by Gson from the same JSON.
 */
public class AdItem {
	public String title;
	public String icon;
	public String act;

	public void setJson(JSONObject object) {
		title = object.optString("title");
		icon = object.optString("icon");
		act = object.optString("act");
	}
}
