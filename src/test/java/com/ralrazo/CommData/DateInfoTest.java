package com.ralrazo.CommData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import nordaria.calendar.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date value of the almanac and weather code: day comparison, JSON and week arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class DateInfoTest {

    @Test
    public void dayComparisonIgnoresTimeAndAnUnsavedDateIsNeverToday() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 0, 1, 0);
        DateInfo morning = new DateInfo(c.getTime());
        c.set(2024, Calendar.MARCH, 5, 23, 59, 0);
        assertTrue(morning.equalByDay(new DateInfo(c.getTime())));
        assertFalse(morning.equalByDay(new DateInfo(2024, 3, 6)));

        assertTrue(new DateInfo(new Date()).isToday());
        // A city with no saved fetch date gets new DateInfo(): it must read as old, not as today.
        DateInfo unsaved = new DateInfo();
        assertFalse(unsaved.isToday());
        assertTrue(unsaved.toDate().getTime() < new DateInfo(2000, 1, 1).toDate().getTime());
    }

    @Test
    public void jsonRoundTripThroughTheAlmanacBean() {
        DateInfo source = new DateInfo("2024-02-29T14:30:05", "yyyy-MM-dd'T'HH:mm:ss");
        assertEquals("2024-02-29 14:30", source.getDateTime("%04d-%02d-%02d %02d:%02d"));

        CalDateInfo copy = new CalDateInfo();
        assertTrue(copy.SetJsonString(source.ToJsonObject().toString()));
        assertTrue(copy.equalByDay(source));
        assertEquals(source.toDate(), copy.toDate());
        assertFalse(new CalDateInfo().SetJsonString("{\"iYear\":2024}"));
    }

    @Test
    public void weekStartGoesBackToMondayAcrossTheMonth() {
        CalDateInfo friday = new CalDateInfo();
        friday.setYear(2024);
        friday.setMonth(3);
        friday.setDay(1);
        DateInfo monday = CommonUtils.getWeekStart(friday);
        assertTrue(monday.equalByDay(new DateInfo(2024, 2, 26)));
        assertEquals(1, friday.getDay());
    }
}
