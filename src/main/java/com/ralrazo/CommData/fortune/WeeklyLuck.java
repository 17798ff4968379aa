/*
 * Parses a weekly fortune response into one DayLuck per array entry, each with twelve scores plus
 * a date and weekday label. When an entry has no date or weekday, they are derived from the start
 * of the current week, stepping one day per entry, so entry order decides which day each fallback
 * gets. ToJsonObject writes the same scores and always includes the date and weekday, so a reparse
 * takes the stored values instead of deriving them again.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.JsonUtils;
import nordaria.calendar.LunarCalendar;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*功能描述：周运势响应类
*/
public class WeeklyLuck implements ICommData {	
	/**
	 * Null until SetJsonString runs.
	 */
	public Vector<DayLuck> vecJxValue;//每天的运势值	
	public int iErrType; //错误码
	public String sCause;//描述
	
	private static String KEY_DATE = "KEY_DATE";
	private static String WEEK_NAME = "WEEK_NAME";
	
	/**
	 * Non-static inner class, so each instance needs an enclosing WeeklyLuck.
	 */
	public class DayLuck{
		public String date;//日期
		public String weekName;//周的中文描述:如一,二
		/**
		 * All twelve scores start at -1, but SetJsonString overwrites each one because every key
		 * is read with getInt.
		 */
		public int iFlowMingGValue = -1;  //命格分析--流年的得分
		
		public int iFlowCaiBoGValue = -1; //财帛--流年值(财富得分)
		
		public int iFlowFuDeGValue = -1;  //夫得--流年值(伴侣得分)
		
		public int iFlowFuMuGValue = -1;  //父母宫--流年值(父母得分)
		
		public int iFlowFuQiGValue = -1;  //福气--流年值(健康得分)
		
		public int iFlowGuanLuGValue = -1;//官禄--流年值(事业得分)

		public int iFlowJiErGValue = -1;  //疾厄--流年值(疾厄得分)
		
		public int iFlowPuYiGValue = -1;  //仆役--流年值(人缘得分)
		
		public int iFlowQianYiGValue = -1;//迁移--流年值(旅途得分)
		
		public int iFlowTianZaiGValue = -1;//田宅--流年值(学业得分)
		
		public int iFlowXiongDiGValue = -1;//兄弟--流年值(朋友得分)
		
		public int iFlowZiNvGValue = -1;  //子女--流年值(子女得分)		
	}	

	@Override
	public boolean SetJsonString(String jString)
	{
		try 
		{
			JSONObject jsonObject = JsonUtils.parseObject(jString);			
			// iErrType is stored before the array is read. A failure later returns false but
			// leaves it, and any DayLucks already added, in place.
			iErrType = jsonObject.getInt("iErrType");	
			
			vecJxValue = new Vector<DayLuck>();
			
			JSONArray vecJxValueArry = jsonObject.getJSONArray("vecJxValue");
			int JxValueLenth = vecJxValueArry.length();
			DateInfo date = CommonUtils.getWeekStart(LunarCalendar.today());
			
			for(int i=0; i<JxValueLenth; i++){
				JSONObject jsonJx = (JSONObject)vecJxValueArry.get(i);
				DayLuck dayLuck = new DayLuck();
				// Any missing or non-integer score key throws and fails the whole parse rather
				// than skipping the entry.
				dayLuck.iFlowMingGValue = jsonJx.getInt("iFlowMingGValue");
				dayLuck.iFlowCaiBoGValue = jsonJx.getInt("iFlowCaiBoGValue");
				dayLuck.iFlowFuDeGValue = jsonJx.getInt("iFlowFuDeGValue");
				dayLuck.iFlowFuMuGValue = jsonJx.getInt("iFlowFuMuGValue");
				dayLuck.iFlowFuQiGValue = jsonJx.getInt("iFlowFuQiGValue");
				dayLuck.iFlowGuanLuGValue = jsonJx.getInt("iFlowGuanLuGValue");
				dayLuck.iFlowJiErGValue = jsonJx.getInt("iFlowJiErGValue");
				dayLuck.iFlowPuYiGValue = jsonJx.getInt("iFlowPuYiGValue");
				dayLuck.iFlowQianYiGValue = jsonJx.getInt("iFlowQianYiGValue");
				dayLuck.iFlowTianZaiGValue = jsonJx.getInt("iFlowTianZaiGValue");
				dayLuck.iFlowXiongDiGValue = jsonJx.getInt("iFlowXiongDiGValue");
				dayLuck.iFlowZiNvGValue = jsonJx.getInt("iFlowZiNvGValue");
				
				if(jsonJx.has(KEY_DATE)){
					dayLuck.date = jsonJx.getString(KEY_DATE);
				}else{
					// The fallback text joins the tracked date's year, month and day with hyphens.
					dayLuck.date = "" + date.year + "-" + date.month + "-" + date.day;
				}
				if(jsonJx.has(WEEK_NAME)){
					dayLuck.weekName = jsonJx.getString(WEEK_NAME);
				}else{
					dayLuck.weekName = LunarCalendar.weekdayName(date);
				}
				
				vecJxValue.add(dayLuck);
				
				// Called on the same date object after each entry, so the next entry's fallback
				// date and weekday are taken after this call. Entries that carry their own
				// KEY_DATE still advance it.
				CommonUtils.addDays(1, date);
			}			
			return true;					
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
		// Only JSONException is caught. If vecJxValue is still null, the NullPointerException from
		// size() propagates to the caller.
		try {
			jsonObject = new JSONObject();
			jsonObject.put("iErrType",iErrType);
			
			JSONArray jsonJxArr = new JSONArray();
			int dayLuckSize = vecJxValue.size();
			for(int i=0; i<dayLuckSize; i++){
				JSONObject jsonJx = new JSONObject();
				DayLuck dayLuck = vecJxValue.get(i);
				jsonJx.put("iFlowMingGValue",dayLuck.iFlowMingGValue);				
				jsonJx.put("iFlowCaiBoGValue",dayLuck.iFlowCaiBoGValue);
				jsonJx.put("iFlowFuDeGValue",dayLuck.iFlowFuDeGValue);
				jsonJx.put("iFlowFuMuGValue",dayLuck.iFlowFuMuGValue);
				jsonJx.put("iFlowFuQiGValue",dayLuck.iFlowFuQiGValue);
				jsonJx.put("iFlowGuanLuGValue",dayLuck.iFlowGuanLuGValue);
				jsonJx.put("iFlowJiErGValue",dayLuck.iFlowJiErGValue);
				jsonJx.put("iFlowPuYiGValue",dayLuck.iFlowPuYiGValue);
				jsonJx.put("iFlowQianYiGValue",dayLuck.iFlowQianYiGValue);
				jsonJx.put("iFlowTianZaiGValue",dayLuck.iFlowTianZaiGValue);
				jsonJx.put("iFlowXiongDiGValue",dayLuck.iFlowXiongDiGValue);
				jsonJx.put("iFlowZiNvGValue",dayLuck.iFlowZiNvGValue);	
				
				jsonJx.put(KEY_DATE, dayLuck.date);
				jsonJx.put(WEEK_NAME, dayLuck.weekName);
				jsonJxArr.put(jsonJx);
			}			
			jsonObject.put("vecJxValue",jsonJxArr);			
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
