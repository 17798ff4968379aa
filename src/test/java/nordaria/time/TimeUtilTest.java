package nordaria.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The zone shift the weather page uses to judge day and night for a city in another zone. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void offsetIsTheServerZoneMinusTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(0, TimeUtil.getOffsetMillis("2024-01-01T06:30:00+08:00"));
        assertEquals(-8 * 3600000L, TimeUtil.getZoneOffsetMillis("2024-01-01T06:30:00Z"));
        assertEquals(0, TimeUtil.getTimezoneOffset("2024-01-01 06:30:00"));

        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long offset = TimeUtil.getOffsetMillis("2024-01-01T06:30:00+0530");
        assertEquals(5 * 3600000L + 30 * 60000L, offset);
        long now = System.currentTimeMillis();
        assertTrue(TimeUtil.isSameTimeOfDay(now, now + 86400000L));
        assertFalse(TimeUtil.isSameTimeOfDay(now, now + offset));
    }
}
