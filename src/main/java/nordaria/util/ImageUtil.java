package nordaria.util;

import android.content.Context;

/**
 * Sizes for the Weibo share editor.
 */
public class ImageUtil {

    public static int dipToPx(Context context, float dp) {
        return nordaria.calendar.CommonUtils.dpToPxByDensity(context, dp);
    }

    /**
     * Length as Weibo counts it: a Chinese (non-ASCII) character counts 1, an ASCII character
     * half, rounded up. "ab" and "中" both count 1.
     */
    public static int countTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }
}
