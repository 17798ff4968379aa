/*
 * Holds one titled astrology reading parsed from JSON. The detailed explanation falls back to the
 * short review when it is absent or empty.
 */
package com.ralrazo.CommData.fortune;

import android.text.TextUtils;

import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONObject;

public class TITLE_EXP implements ICommData {
	/*
	"sTitle": <题目>,
	"sYsJp": <占星简评>,
	"sExplain"：<占星详解>
	"sLoveResult” ： ＜爱情运势结果＞
	"sWorkResult" : ＜职场运势结果＞
	*/
	public String sTitle = "";//题目
	public String sExplain = "";//占星详解, 为空时取占星简评
	public String sLove;
	public String sWork;
	@Override
	public boolean SetJsonString(String jString) {
		try
		{
			JSONObject jsonObject = JsonUtils.parseObject(jString);		
			sTitle = jsonObject.optString("sTitle");
			// optString yields an empty string for a missing key, so the isEmpty test also covers
			// absence.
			sExplain = jsonObject.optString("sExplain");
			if(TextUtils.isEmpty(sExplain) == true){
				sExplain = jsonObject.optString("sYsJp");
			}
			sLove = jsonObject.optString("sLoveResult");
			sWork = jsonObject.optString("sWorkResult");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public int GetType() {
		return 0;
	}
	@Override
	public JSONObject ToJsonObject() 
	{
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("sTitle", sTitle);
			jsonObject.put("sExplain", sExplain);
			// Love and work are written under the keys love and work, not the sLoveResult and
			// sWorkResult keys that SetJsonString reads.
			jsonObject.put("love", sLove);
			jsonObject.put("work", sWork);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}
}
