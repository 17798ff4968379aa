/*
 * Extends DateInfo with per-day calendar display state: an optional holiday, a selection flag and
 * a to-do count.
 */
package com.ralrazo.CommData;

public class CalDateInfo extends DateInfo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means no holiday is attached to this date.
	 */
	private HolidayInfo mHoliday = null;
	private boolean mIsSelected = false;
	private int mToDoCnt = 0;
	
	public HolidayInfo getHolidayInfo(){
		return mHoliday;
	}
	
	public boolean isSelected(){
		return mIsSelected;
	}

	public int getToDoCnt(){
		return mToDoCnt;
	}
	
	public void setHolidayInfo(HolidayInfo holiday){
		mHoliday = holiday;
	}
	
	public void setSelected(boolean selected){
		mIsSelected = selected;
	}
}
