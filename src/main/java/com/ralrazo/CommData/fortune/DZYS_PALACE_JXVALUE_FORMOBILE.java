/*
 * Carries twelve integer palace scores and moves them between fields and a flat JSON object whose
 * keys match the field names one for one. The constructor seeds every score with -1, SetJsonString
 * overwrites them in declaration order, and ToJsonObject writes them back in that order, so the
 * output of one can be parsed by the other.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 十二宫位分值,共12个int值
 */
public class DZYS_PALACE_JXVALUE_FORMOBILE implements ICommData{
	public int iFlowMingGValue; 
	public int iFlowFuMuGValue; 
	public int iFlowFuDeGValue; 
	public int iFlowTianZaiGValue; 
	public int iFlowGuanLuGValue; 
	public int iFlowPuYiGValue; 
	public int iFlowQianYiGValue; 
	public int iFlowJiErGValue; 
	public int iFlowCaiBoGValue; 
	public int iFlowZiNvGValue; 
	public int iFlowFuQiGValue; 
	public int iFlowXiongDiGValue; 
	/**
	 * -1 is what each score holds until it is parsed, so a partly failed parse can leave some
	 * scores at -1 and others filled.
	 */
	public DZYS_PALACE_JXVALUE_FORMOBILE(){
		this.iFlowMingGValue=-1;
		this.iFlowFuMuGValue=-1;
		this.iFlowFuDeGValue=-1;
		this.iFlowTianZaiGValue=-1;
		this.iFlowGuanLuGValue=-1;
		this.iFlowPuYiGValue=-1;
		this.iFlowQianYiGValue=-1;
		this.iFlowJiErGValue=-1;
		this.iFlowCaiBoGValue=-1;
		this.iFlowZiNvGValue=-1;
		this.iFlowFuQiGValue=-1;
		this.iFlowXiongDiGValue=-1;

	}
	
	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public boolean SetJsonString(String strJson) {
		// Keys are read one at a time. getInt throws on the first missing or non-numeric value,
		// and the method returns false without undoing earlier assignments. For example, JSON
		// lacking iFlowPuYiGValue leaves the first five scores set and the last seven at their old
		// values.
		try{
			JSONObject json = JsonUtils.parseObject(strJson);
			this.iFlowMingGValue=json.getInt("iFlowMingGValue");
			this.iFlowFuMuGValue=json.getInt("iFlowFuMuGValue");			
			this.iFlowFuDeGValue=json.getInt("iFlowFuDeGValue");
			this.iFlowTianZaiGValue=json.getInt("iFlowTianZaiGValue");
			this.iFlowGuanLuGValue=json.getInt("iFlowGuanLuGValue");
			this.iFlowPuYiGValue=json.getInt("iFlowPuYiGValue");
			this.iFlowQianYiGValue=json.getInt("iFlowQianYiGValue");
			this.iFlowJiErGValue=json.getInt("iFlowJiErGValue");
			this.iFlowCaiBoGValue=json.getInt("iFlowCaiBoGValue");
			this.iFlowZiNvGValue=json.getInt("iFlowZiNvGValue");
			this.iFlowFuQiGValue=json.getInt("iFlowFuQiGValue");
			this.iFlowXiongDiGValue=json.getInt("iFlowXiongDiGValue");
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public JSONObject ToJsonObject() {
		// The ints are written as they are, including -1 for scores never parsed; null comes back
		// only if a put throws.
		try {
			JSONObject json = new JSONObject();
			json.put("iFlowMingGValue", this.iFlowMingGValue);
			json.put("iFlowFuMuGValue", this.iFlowFuMuGValue);
			json.put("iFlowFuDeGValue", this.iFlowFuDeGValue);
			json.put("iFlowTianZaiGValue", this.iFlowTianZaiGValue);
			json.put("iFlowGuanLuGValue", this.iFlowGuanLuGValue);
			json.put("iFlowPuYiGValue", this.iFlowPuYiGValue);
			json.put("iFlowQianYiGValue", this.iFlowQianYiGValue);
			json.put("iFlowJiErGValue", this.iFlowJiErGValue);
			json.put("iFlowCaiBoGValue", this.iFlowCaiBoGValue);
			json.put("iFlowZiNvGValue", this.iFlowZiNvGValue);
			json.put("iFlowFuQiGValue", this.iFlowFuQiGValue);
			json.put("iFlowXiongDiGValue", this.iFlowXiongDiGValue);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
}
