/*
 * Holds one period label, its alternate wording and an integer score, and copies them to and from
 * a flat JSON object with the same three key names, so ToJsonObject output can be read back by
 * SetJsonString.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZYS_EVERY_JX_VALUE implements ICommData{
	public String sDateTile="";;					//流年、流月、流日、流时字符串
	public String sDateTileExp=""; 				 //流年、流月、流日、流时字符串多说名称
	public int iJxValue = 0; 					    //运势分值

	@Override
	public boolean SetJsonString(String strJson) {
		// All three keys are required and iJxValue must be numeric. A missing key throws, fields
		// read before it keep their new values, and false is returned.
		try{
			JSONObject json = JsonUtils.parseObject(strJson);
			this.sDateTile = json.getString("sDateTile");
			this.sDateTileExp = json.getString("sDateTileExp");
			this.iJxValue = json.getInt("iJxValue");
			return true;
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
			JSONObject json = new JSONObject();
			json.put("sDateTile", this.sDateTile);
			json.put("sDateTileExp", this.sDateTileExp);
			json.put("iJxValue", this.iJxValue);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
