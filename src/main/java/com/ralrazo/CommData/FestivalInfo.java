package com.ralrazo.CommData;

/**
 * 假期活动信息
 * 
 */
public class FestivalInfo {
	/**
	 * 格里高利节假日
	 */
	public String strGlFtv = "";
	/**
	 * 农历节假日
	 */
	public String strNlFtv = "";
	/**
	 * 节气节假日
	 */
	public String strJqFtv = "";
}
