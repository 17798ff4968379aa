package com.ralrazo.UI.setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H11TmpProbeTest {
    @Test
    public void probe() {
        System.out.println("APP=" + RuntimeEnvironment.getApplication().getClass() + " ctx=" + com.ralrazo.UI.CalendarApp.appContext
            + " proc=" + nordaria.helper2.ActivityLauncher.getSystemValue(RuntimeEnvironment.getApplication()));
    }
}
