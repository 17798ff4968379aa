/*
 * Holds one calendar holiday entry: a day-of-month, the holiday text and an int rest value, built
 * either from a day number directly or from a date string whose last '-'-separated part becomes
 * the day.
 */
package com.ralrazo.CommData;

/**
 * <p>
 * Title:日历中节日固定类型
 * </p>
 * 
 */

public class HolidayInfo {
    private int mDay;

    private String mHoliday;

    private int mRest;

    private String mDate;

    public String getDate() {
        return mDate;
    }

    public int getDay() {
        return mDay;
    }

    public String getHoliday() {
        return mHoliday;
    }

    public int getRest() {
        return mRest;
    }


    /**
     * This constructor leaves mDate null, so getDate returns null for entries built from a day
     * number.
     */
    public HolidayInfo(int day, String holiday, int rest) {
        mDay = day;
        mHoliday = holiday;
        mRest = rest;
    }

    public HolidayInfo(String date, String holiday, int rest) {
        mDate = date;
        try {
            String dateDay = date.substring(date.lastIndexOf('-') + 1);
            // Only one leading zero is dropped, so a part "07" gives 7.
            dateDay = (dateDay.startsWith("0") ? dateDay.substring(1) : dateDay);

            mDay = Integer.parseInt(dateDay);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null date or a non-numeric last part, leaves the day at 0.
            mDay = 0;
        }
        mHoliday = holiday;
        mRest = rest;
    }
}
