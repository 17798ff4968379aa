/*
 * Holds a type code and three lucky strings (number, colour and direction) and copies them to and
 * from a flat JSON object keyed by field name.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONObject;

public class JIAN_PING_AND_LUCK implements ICommData{
	public int iKyType; //宜忌类型

	public String sLuckyNumber="";//幸运数字
	public String sLuckyColor="";//幸运颜色
	public String sLuckyPosition="";//幸运方位

	/**
	 * Defaults come from init, so construction and a later reset give the same state.
	 */
	public JIAN_PING_AND_LUCK(){
		init();
	}

	@Override
	public boolean SetJsonString(String strJson) {
		try{
			// All four keys are required. A missing one stops the read with earlier fields already
			// changed, and false is returned; init can restore the defaults afterwards.
			JSONObject json = JsonUtils.parseObject(strJson);
			this.iKyType = json.getInt("iKyType");
			this.sLuckyNumber = json.getString("sLuckyNumber");
			this.sLuckyColor = json.getString("sLuckyColor");
			this.sLuckyPosition = json.getString("sLuckyPosition");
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
		try{
			JSONObject json = new JSONObject();
			json.put("iKyType", this.iKyType);
			json.put("sLuckyNumber", this.sLuckyNumber);
			json.put("sLuckyColor", this.sLuckyColor);
			json.put("sLuckyPosition", this.sLuckyPosition);
			return json;
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	//重置为默认值
	public void init()
	{
		this.iKyType=0;
		sLuckyNumber="";
		sLuckyColor="";
		sLuckyPosition="";

	}
}
