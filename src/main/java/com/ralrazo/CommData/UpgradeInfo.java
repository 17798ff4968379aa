/*
 * Holds the server's description of a newer app version; initDataFromJson fills it from the
 * "Result" object of one response and, when present, its "IncrementResult" object.
 */
package com.ralrazo.CommData;

import android.content.Context;

import nordaria.config2.ConfigHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo {
	public int bShowInfo;

	public int bUpdate;

	public int isGameStop = 0;

	public int iImageFlag = 1;

	public int iDataSour = 1;

	public int iSdkUpdate = 0;

	public String logoUrl;

	public String downUrl;

	public String sInfo;

	public String pulishInfo;

	public int pulishId;

	public int indexCommentVer;

	public int lMinVer;

	public String versionName;

	public int versionCode;

	public long size;

	public String updateTime;

	public int iSmartUpdateType = 0;

	public boolean incrementable = false;

	public long incrSize;

	public String incrDownloadUrl;

	public String currentVersionName;

	public int holidayVer;

	public int ismanual = 0;

	public void initDataFromJson(Context context, JSONObject jsonObject)
			throws JSONException {
		JSONObject json = jsonObject.getJSONObject("Result");
		if (json.has("updateAtOnce")) {
			// Only the string "1" sets bUpdate; any other value keeps its earlier value, which is
			// then saved as force_update on every call.
			if (json.getString("updateAtOnce").equals("1")) {
				bUpdate = 1;
			}
		}
		ConfigHelper.getInstance(context).putInt("force_update", bUpdate);
		json.has("updateAtSilent");

		if(json.has("smartUpdateType"))
			iSmartUpdateType = json.getInt("smartUpdateType");
		
		// A missing key here throws JSONException out of the method, so the fields after it keep
		// their earlier values.
		downUrl = json.getString("fileUrl");
		pulishInfo = json.getString("updateContent");
		versionName = json.getString("versionName");
		versionCode = json.getInt("versionCode");
		logoUrl = json.getString("iconUrl");

		try {
			Date date;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Reformats "yyyy-MM-dd HH:mm" to "yyyy.MM.dd"; a parse failure also skips reading
			// size, since both share this try.
			date = sdf.parse(json.getString("updateTime"));
			SimpleDateFormat newSDF = new SimpleDateFormat("yyyy.MM.dd");
			updateTime = newSDF.format(date);
			size = json.getLong("size");
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject incJson = jsonObject.optJSONObject("IncrementResult");

		// incrementable is only ever set true here, never reset.
		if (incJson != null) {
			incrementable = true;
			incrSize = incJson.getLong("incrSize");
			incrDownloadUrl = incJson.getString("incrFileUrl");
		}
	}
}
