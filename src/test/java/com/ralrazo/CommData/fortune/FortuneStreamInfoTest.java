package com.ralrazo.CommData.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fortune stream info written to JSON and read back keeps every part. */
@RunWith(RobolectricTestRunner.class)
public class FortuneStreamInfoTest {

    @Test
    public void theQueryDateAndTheLuckyInfoComeBack() {
        FortuneStreamInfo info = new FortuneStreamInfo();
        info.dzFateInfo = new DZYS_SIMPLE_FATE_INFO();
        info.palaceValue = new DZYS_PALACE_JXVALUE_FORMOBILE();
        info.dateInfo = new DateInfo(2024, 3, 5);
        info.jianPingLuckyInfo = new JIAN_PING_AND_LUCK();
        info.jianPingLuckyInfo.sLuckyColor = "红";

        FortuneStreamInfo back = new FortuneStreamInfo();
        assertTrue(back.SetJsonString(info.ToJsonObject().toString()));
        assertTrue(back.dateInfo.equalByDay(info.dateInfo));
        assertEquals("红", back.jianPingLuckyInfo.sLuckyColor);
    }
}
