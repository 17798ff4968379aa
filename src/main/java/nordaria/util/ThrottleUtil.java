/*
 * Process-wide one-second throttle; every caller shares the one static timestamp.
 */
package nordaria.util;

public class ThrottleUtil {

    /**
     * 上一次点击时间戳，毫秒为单位
     */
    public static long lastClickTime = -1L;

    /**
     * 判断是否为快速的重复调用
     *
     * @return true表示在1秒内重复调用
     */
    public static boolean isRapidCall() {
        // Example: calls at 0 ms and 999 ms, the second is rapid; a call at 1000 ms passes and
        // resets the timestamp.
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }
}
