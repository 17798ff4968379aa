package nordaria.config2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A title bar under the translucent status bar moves its content below it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    @Test
    public void statusBarPaddingKeepsAWrapContentHeight() {
        DeviceInfo.statusBarHeight = 24;
        View bar = new View(RuntimeEnvironment.getApplication());
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ConfigHelper.applyStatusBarPadding(bar);
        assertEquals(24, bar.getPaddingTop());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar.getLayoutParams().height);
    }
}
