/*
 * Pairs a person with a date as the input for a fortune query, nesting each one's own JSON under
 * the keys pepInfo and dateInfo.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONObject;

public class FortuneParam implements ICommData{
	public PeopleInfo pepInfo=new PeopleInfo();
	public DateInfo dateInfo=new DateInfo();
	
	/**
	 * The field initialisers run first and are then replaced by the arguments, which are stored by
	 * reference. This is the only constructor, so both arguments are needed before SetJsonString
	 * can refill an instance.
	 */
	public FortuneParam(PeopleInfo pepInputInfo,DateInfo dateInputInfo)
	{
		pepInfo=pepInputInfo;
		dateInfo=dateInputInfo;
	}
	
	@Override
	public boolean SetJsonString(String strJson) {
		try{
			JSONObject json = JsonUtils.parseObject(strJson);
			// Both members are replaced before parsing, so earlier state is lost even on failure.
			// && skips the date when the person fails to parse.
			pepInfo=new PeopleInfo();
			dateInfo=new DateInfo();
			return pepInfo.SetJsonString(json.getString("pepInfo"))
					&& dateInfo.SetJsonString(json.getString("dateInfo"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public int GetType() {
		return 0;
	}
	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject jsonForm=new JSONObject();
			jsonForm.put("pepInfo", pepInfo.ToJsonObject());
			jsonForm.put("dateInfo",dateInfo.ToJsonObject());
			return jsonForm;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
