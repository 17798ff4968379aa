/*
 * Holds one ad placement's settings parsed from JSON. setJson reads the scalar fields, decides
 * close eligibility from the "close" object, parses the begin and end times and rebuilds
 * adItemList from "items" with Gson. setAdItemJson rebuilds the same list from a raw JSON array
 * string through AdItem.setJson instead. isClosed, closeTime and isShowed are plain public state
 * that these methods leave alone.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlaceInfo {
	//广告位ID
	public String id;
	public String placeId;
	public int row;
	public String title;
	public int type;
	public int src;
	public String extJson;
	public String beginTimeStr;
	public String endTimeStr;
	public String fetchUrl;
	public int maxCount;
	/**
	 * The default of 1 only survives until setJson, whose optInt gives 0 when "style" is absent.
	 */
	public int style = 1;
	public boolean isCanClose;
	public boolean shouldRefresh;
	public Date beginTime;
	public Date endTime;
	public ArrayList<AdItem> adItemList = new ArrayList<>();
	public String adItemJson;
	public TitleEntiy cardTitle;
	
	public boolean isClosed = false;
	//关闭有效期
	public long expireln = 0;
	//点了关闭按钮的时间
	public long closeTime = 0;
	public boolean isShowed = false;

	public static final String COL_ITEMS = "items";

	//转换JSON
	public void setAdItemJson(String json){
		// An invalid array string throws before adItemJson or the list are touched, so the
		// previous items stay after the exception is caught.
		try {
			JSONArray array = new JSONArray(json);
			adItemJson = json;
			adItemList.clear();
			if(array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					JSONObject object = array.optJSONObject(i);
					// Elements that are not objects are skipped, so the list can be shorter than
					// the array.
					if(object != null){
						AdItem adItem = new AdItem();
						adItem.setJson(object);
						adItemList.add(adItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Json转对象
	 * @param object
	 */
	public void setJson(JSONObject object){
		id = object.optString("id");
		placeId = object.optString("placeId");
		// optString gives "" for a missing key, so an absent or empty "id" falls back to placeId.
		if (TextUtils.isEmpty(id)) {
			id = placeId;
		}
		row = object.optInt("row");
		title = object.optString("title");
		style = object.optInt("style");
		src = object.optInt("src");
		extJson = object.optString("ext");
		beginTimeStr = object.optString("beginTime");
		endTimeStr = object.optString("endTime");
		maxCount = object.optInt("maxCount");
		
		JSONObject closeObject = object.optJSONObject("close");
		
		// Closing needs a non-empty id, a "close" object and expireIn above zero; expireIn 0 or
		// missing gives false. Without a "close" object, expireln keeps its earlier value.
		if(TextUtils.isEmpty(id) || closeObject == null){
			isCanClose = false;
		}else {
			expireln = closeObject.optLong("expireIn");
			if(expireln <= 0){
				isCanClose = false;
			} else {
				isCanClose = true;
			}
		}
		
		 // One try covers both parses, so a bad beginTime also skips endTime; empty strings leave
		 // the earlier Date values in place.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 try {
			 if(!TextUtils.isEmpty(beginTimeStr)){
				 beginTime = dateFormat.parse(beginTimeStr);
			 }
			 
			 if(!TextUtils.isEmpty(endTimeStr)){
				 endTime = dateFormat.parse(endTimeStr);
			 }
		} catch (ParseException e) {
			e.printStackTrace();
		}

		JSONArray itemArray = object.optJSONArray("items");
		// A missing "items" key leaves adItemJson and adItemList as they were; a present array,
		// even an empty one, replaces both.
		if(itemArray != null){
			adItemJson = itemArray.toString();
			adItemList.clear();
			if(itemArray.length() > 0){
				for(int i = 0; i < itemArray.length(); i++){
					JSONObject jsongObject = itemArray.optJSONObject(i);
					if(jsongObject != null){
						AdItem adItem = new AdItem();
						Gson gson = new Gson();
						adItem = gson.fromJson(jsongObject.toString(), AdItem.class);
						adItemList.add(adItem);
					}
				}
			}
		}
	}
}
