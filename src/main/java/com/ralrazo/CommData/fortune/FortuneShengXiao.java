/*
 * Holds nine strings: lucky and unlucky directions, colours and numbers, a list of suitable
 * matters, a summary text and a link. It maps them one to one onto a flat JSON object with the
 * same key names.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;

import org.json.JSONObject;

public class FortuneShengXiao implements ICommData{
	public String baddir = ""; //忌方位
	public String luckdir = ""; //宜方位
	public String badcolor = ""; //忌颜色
	public String luckcolor = ""; //宜颜色
	public String badnum = ""; //忌数字
	public String lucknum = ""; //宜数字
	public String kylist = ""; //宜事项
	public String yunshi = ""; //综合
	public String kyurl = ""; //宜忌链接
	
	@Override
	public boolean SetJsonString(String strJson) {
		// All nine keys are required. Reading stops at the first missing key, fields read before
		// it keep their new values, and the method returns false.
		try{
			JSONObject json = JsonUtils.parseObject(strJson);
			this.baddir = json.getString("baddir");
			this.luckdir = json.getString("luckdir");
			this.badcolor = json.getString("badcolor");
			this.luckcolor = json.getString("luckcolor");
			this.badnum = json.getString("badnum");
			this.lucknum = json.getString("lucknum");
			this.kylist = json.getString("kylist");
			this.yunshi = json.getString("yunshi");
			this.kyurl = json.getString("kyurl");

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
		// Fields default to empty strings, so an object that was never filled still serialises all
		// nine keys.
		try {
			JSONObject json = new JSONObject();
			json.put("baddir", baddir);
			json.put("luckdir", luckdir);
			json.put("badcolor", badcolor);
			json.put("luckcolor", luckcolor);
			json.put("badnum", badnum);
			json.put("lucknum", lucknum);
			json.put("kylist", kylist);
			json.put("yunshi", yunshi);
			json.put("kyurl", kyurl);
			return json;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
