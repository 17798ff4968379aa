/*
 * Describes one person's birth data and a few profile settings, parsed from and written to JSON.
 * SetJson keeps the parsed object in jsonPerson, and ToJsonObject writes the fields back into that
 * same object, so keys it does not handle survive a round trip. Without a stored object,
 * ToJsonObject builds one with putDefault and keeps it. Both write paths add a lunar date
 * converted from iYear, iMonth and iDay.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;

import nordaria.calendar.JsonUtils;
import nordaria.calendar.LunarCalendar;

import org.json.JSONObject;

public class PeopleInfo implements ICommData{
	public long lUid;//用户ID
	public int iPeopleId;//相关人id
	public String sGuid;//自添加，用来定位相关人
	public String sPersonName;//姓名
	public boolean bHost; //是否主人
	public String sSex;//性别
	public int iYear;//阳历年
	public int iMonth;//阳历月
	public int iDay;//阳历日
	public int iHour;//时
	public String sLlHour;//小时的地支表示
	public JSONObject jsonPerson;
	
	public static final String[] MARITAL_ARRAY = new String[]{"单身","有伴侣"};
	public static final String[] OCCUPATION_ARRAY = new String[]{"职员","高管"};
	
	public int iWorkStatus=0;//工作等级状态
	public int iWorkFlag=0;//工作等级标志
	
	public int iLoveStatus=0;//爱情等级状态
	public int iLoveFlag=0;//爱情等级标志
	
	public int iFriendStatus=0;//人际等级状态
	public int iFriendFlag=0;//人际等级标志
	
	public int marital = 0;//婚姻状态
	public int occupation = 0;//从事工作
	
	public PeopleInfo(){
		 lUid=0;
		 iPeopleId=-1;
		 sGuid="";
		 sPersonName="";
		 sSex="";
		 bHost = false;
		 iYear=0;
		 iMonth=0;
		 iDay=0;
		 iHour=0;
		 sLlHour="";
		 occupation = 0;
		 marital = 0;
		 jsonPerson=null;
	}
	
	/**
	 * Accepts either the person object or a wrapper holding it under pepInfo. If pepInfo is not an
	 * object, optJSONObject gives null, the next read throws and false is returned.
	 */
	public boolean SetJson(JSONObject event){
		try{
			if (event.has("pepInfo")) {
				event = event.optJSONObject("pepInfo");
			}
			this.jsonPerson = event;
			// The JSON key for sGuid is dGuid, and bHost is true only when bIsHost equals 1. lUid,
			// iPeopleId and the status and flag fields are not read from JSON.
			this.sGuid = event.getString("dGuid");
			this.sPersonName = event.getString("sPersonName");
			this.sSex = event.getString("sSex");
			this.sLlHour = event.getString("sLlHour");
			this.iYear = event.getInt("iYear");
			this.iMonth = event.getInt("iMonth");
			this.iDay = event.getInt("iDay");
			this.iHour = event.getInt("iHour");
			this.bHost = (event.getInt("bIsHost") == 1);
			// marital and occupation are optional and keep their current values when absent.
			if (event.has("marital"))
				this.marital = event.getInt("marital");
			if (event.has("occupation"))
				this.occupation = event.getInt("occupation");
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean SetJsonString(String strJson) {
		JSONObject json = JsonUtils.parseObject(strJson);
		if(json != null){
			return SetJson(json);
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
			// The returned object is jsonPerson itself, so a caller's changes to it and later
			// calls act on the same instance.
			JSONObject json = null;
			if (jsonPerson == null) {
				json = new JSONObject();
				putDefault(json);
				jsonPerson = json;
			}else {
				json = jsonPerson;
				DateInfo date = new DateInfo(iYear,iMonth,iDay);
				date = LunarCalendar.getInstance().convertToLunar(date);
				json.put("iLlYear", date.year);
				json.put("iLlMonth", date.month);
				json.put("iLlDay", date.day);
			}
			json.put("dGuid", this.sGuid);
			json.put("sPersonName", this.sPersonName);
			json.put("sSex", this.sSex);
			// Any sSex other than 男, including an empty one, gives 女士. A null sSex throws, and
			// null is returned.
			json.put("sPersonTitle", this.sSex.equals("男") ? "先生" : "女士");
			json.put("iYear", this.iYear);
			json.put("iMonth", this.iMonth);
			json.put("iDay", this.iDay);
			json.put("sLlHour", this.sLlHour);
			json.put("iHour", this.iHour);
			json.put("bIsHost", this.bHost ? 1 : 0);
			// optInt yields 0 for a missing key, so only an explicit -1 is replaced.
			if (json.optInt("iMinute") == -1) {
				json.put("iMinute", 0);
			}
			json.put("marital", marital);
			json.put("occupation", occupation);
			return json;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int hashCode() {
		// Hashes the concatenated text. For example, month 1 day 12 and month 11 day 2 give the
		// same string and so the same hash.
		return (sPersonName + sSex + iYear + iMonth + iDay + iHour + marital + occupation).hashCode();
	}
	/**
	 * Fixed birthplace, location and time-zone values for a person with no stored JSON. The
	 * marital and occupation values written as 0 are then overwritten from the fields in
	 * ToJsonObject. Any exception propagates to the catch in ToJsonObject.
	 */
	public final void putDefault(JSONObject json) throws Exception{
		json.put("sBirthplace", "否|A|北京|市中心");
		json.put("bLeap", 0);
		json.put("iMinute", 0);
		DateInfo date = new DateInfo(iYear,iMonth,iDay);
		date = LunarCalendar.getInstance().convertToLunar(date);
		json.put("iLlYear", date.year);
		json.put("iLlMonth", date.month);
		json.put("iLlDay", date.day);

		json.put("sTimeZone", "E");
		json.put("sWdZone", "N");
		json.put("iLongitude", 116);
		json.put("iLongitude_ex", 27);
		json.put("iLatitude", 39);
		json.put("iLatitude_ex", 55);
		json.put("iTimeZone", -8);
		json.put("iDifRealTime", 0);
		json.put("sSaveUserInput", "");
		json.put("iGroupId", 0);
		json.put("sHeadPor", "000-1.png");
		json.put("iVerType", 0);
		json.put("marital", 0);
		json.put("occupation", 0);
	}

	/**
	 * Copies every field, but jsonPerson is shared by reference, so ToJsonObject on either copy
	 * writes into the same JSONObject.
	 */
	public PeopleInfo(PeopleInfo pepSrcInfo) {
		this.iPeopleId=pepSrcInfo.iPeopleId;
		this.sGuid=pepSrcInfo.sGuid;
		this.sPersonName=pepSrcInfo.sPersonName;
		this.sSex=pepSrcInfo.sSex;
		
		this.iYear=pepSrcInfo.iYear;
		this.iMonth=pepSrcInfo.iMonth;
		this.iDay=pepSrcInfo.iDay;
		this.iHour=pepSrcInfo.iHour;
		this.sLlHour=pepSrcInfo.sLlHour;
		
		this.bHost=pepSrcInfo.bHost;
		this.lUid=pepSrcInfo.lUid;
		this.jsonPerson = pepSrcInfo.jsonPerson;
		
		this.iWorkStatus=pepSrcInfo.iWorkStatus;
		this.iWorkFlag=pepSrcInfo.iWorkFlag;
		this.iLoveStatus=pepSrcInfo.iLoveStatus;
		this.iLoveFlag=pepSrcInfo.iLoveFlag;
		this.iFriendStatus=pepSrcInfo.iFriendStatus;
		this.iFriendFlag=pepSrcInfo.iFriendFlag;
		this.occupation = pepSrcInfo.occupation;
		this.marital = pepSrcInfo.marital;
	}
}
