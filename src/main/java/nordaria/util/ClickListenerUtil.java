package nordaria.util;

import android.view.View;

import nordaria.util2.ClickDebouncer;

/**
 * 点击事件监听器工具类
 */
public class ClickListenerUtil {

    /**
     * 设置防抖的点击监听器
     * @param view 控件
     * @param listener 监听器
     */
    public static void setDebouncedClickListener(View view, View.OnClickListener listener) {
        // Passed to ClickDebouncer as the minimum gap between accepted clicks.
        final long minDurationMillis = 1000L; //最小间隔为1秒
        ClickDebouncer.setClickListener(view, minDurationMillis, listener);
    }
}
