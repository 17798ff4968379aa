/*
 * Request for a weekly fortune: a person and a date serialized together with a fixed seven-day
 * count.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
*功能描述：周运势请求类
*/
public class WeeklyLuckParam implements ICommData {	
	
	public PeopleInfo pepInfo = new PeopleInfo();
	public DateInfo dateInfo = new DateInfo();
	
	/**
	 * This is the only constructor, so the initializer objects above are always replaced by the
	 * arguments.
	 */
	public WeeklyLuckParam(PeopleInfo pepInfo, DateInfo dateInfo){
		this.pepInfo = pepInfo;
		this.dateInfo = dateInfo;
	}

	@Override
	public boolean SetJsonString(String jString)
	{
		try 
		{
			JSONObject jsonObject = JsonUtils.parseObject(jString);
			pepInfo  = new PeopleInfo();
			dateInfo = new DateInfo();
			// Short-circuits: if the person fails to parse, dateInfo is left as a fresh DateInfo
			// and false is returned.
			return pepInfo.SetJsonString(jsonObject.getString("pepInfo"))
					&& dateInfo.SetJsonString(jsonObject.getString("dateInfo"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public JSONObject ToJsonObject() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("pepInfo",pepInfo.ToJsonObject());
			jsonObject.put("dateInfo",dateInfo.ToJsonObject());
			// Both constants are written on every call, and SetJsonString reads neither.
			jsonObject.put("iCountDays",7);			
			jsonObject.put("zva_value",1);
		} catch (JSONException e) {			
			e.printStackTrace();
			return null;
		}		
		return jsonObject;
	}
	
	@Override
	public int GetType() {
		return 0;
	}

}
