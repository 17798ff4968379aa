/*
 * Stores four strings, a fate label, a star label and an alternate wording for each, and
 * round-trips them through a flat JSON object keyed by the field names.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZYS_SIMPLE_FATE_INFO implements ICommData{
	public String sBzFate; 			//命造命格
	public String sBzFateExp; 		//命造命格多说名称
	public String sZwStar; 			//主物神煞
	public String sZwStarExp; 		//主物神煞多说

	/**
	 * Empty strings rather than null, so a fresh object still writes all four keys when
	 * serialised.
	 */
	public DZYS_SIMPLE_FATE_INFO(){
		sBzFate="";					
		sBzFateExp=""; 				
		sZwStar=""; 				
		sZwStarExp=""; 				
	}
	@Override
	public boolean SetJsonString(String strJson) {
		// bRet starts true and is cleared only in the catch, so true means all four keys were
		// read.
		boolean bRet = true;
		try{
			JSONObject json = JsonUtils.parseObject(strJson);
			this.sBzFate = json.getString("sBzFate");
			this.sBzFateExp = json.getString("sBzFateExp");
			this.sZwStar = json.getString("sZwStar");
			this.sZwStarExp = json.getString("sZwStarExp");
		}catch(Exception e){
			e.printStackTrace();
			bRet=false;
		}
		return bRet;
	}

	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject json = new JSONObject();
			json.put("sBzFate", this.sBzFate);
			json.put("sBzFateExp", this.sBzFateExp);
			json.put("sZwStar", this.sZwStar);
			json.put("sZwStarExp", this.sZwStarExp);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
