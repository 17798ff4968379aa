/*
 * Holds the sunrise and sunset times parsed from a JSON string, plus an int id and an optional GMT
 * string.
 */
package com.ralrazo.CommData;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * 日出日落信息
 *
 */
public class SunInfo
{
	private Date sunrise;
    private Date sunset;
	
	private int id;
	
	private String mGMT = null;

	public String getGMT() {
		return mGMT;
	}

	public int getId()
	{
		return id;
	}

	public Date getSunrise()
	{
		return sunrise;
	}

	public Date getSunset()
	{
		return sunset;
	}

	public void setId(int nId)
	{
		id = nId;
	}

	//字符串转成日期对象，设置未初始化的年份为0
	public void setJsonString( String strJson)
	{
		// Both times are cleared first, so a null or failed parse leaves null rather than the
		// previous times. mGMT is not cleared and keeps its old value when the new JSON has no
		// gmt.
		sunrise = null;
		sunset = null;
		
		if (strJson != null)
		{
			try
			{	
				JSONObject jsonObject = JsonUtils.toJsonObject(strJson);
				
				String sunriseStr = jsonObject.getString("sunrise");
				String sunsetStr = jsonObject.getString("sunset");
				sunrise = CommonUtils.parseDate(sunriseStr, "HH:mm:ss", false);
				// Date.setYear takes the year minus 1900, so 0 puts both times in 1900 and they
				// compare on time of day only.
				sunrise.setYear(0);
				
				sunset = CommonUtils.parseDate(sunsetStr, "HH:mm:ss", false);
				sunset.setYear(0);
				

				// Only a present, non-null gmt value replaces mGMT.
				if(jsonObject.has("gmt") && ! jsonObject.isNull("gmt")){
					mGMT = jsonObject.getString("gmt");
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
