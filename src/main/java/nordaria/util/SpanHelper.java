/*
 * Attaches a clickable LinkClickableSpan, and optionally a text colour, to the first occurrence of
 * a substring in a SpannableString. It returns the span, or null when the substring is absent.
 */
package nordaria.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class SpanHelper {

    /**
         * @return 插入点击事件，并返回插入的点击事件(继续点),为空则是没有插入点击事件
         */
    public static LinkClickableSpan setLinkSpan(SpannableString content, String contentToLink, String url) {
        String inStr = content.toString();
        // Only the first match is linked. In "Read the Privacy Policy" with "Privacy Policy",
        // start is 9 and end is 9 + 14 = 23.
        int start = inStr.indexOf(contentToLink);
        if (start >= 0) {
            int end = start + contentToLink.length();

            // 点击事件
            final LinkClickableSpan privacyLinkSpan = new LinkClickableSpan(url);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span out of the span.
            content.setSpan(privacyLinkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return privacyLinkSpan;
        }
        return null;
    }

    public static LinkClickableSpan setLinkSpanWithColor(SpannableString content, String contentToLink, int color, String url) {
        String inStr = content.toString();
        int start = inStr.indexOf(contentToLink);
        if (start >= 0) {
            int end = start + contentToLink.length();

            // 点击事件
            final LinkClickableSpan privacyLinkSpan = new LinkClickableSpan(url);
            content.setSpan(privacyLinkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The colour span covers the same range as the link span, so both are applied to the
            // whole linked text.
            content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return privacyLinkSpan;
        }
        return null;
    }

    public static LinkClickableSpan setLinkSpanWithColorHex(SpannableString content, String contentToLink, String colorHex, String url) {
        // parseColor takes forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
        // for text it cannot parse.
        int color = Color.parseColor(colorHex);
        return setLinkSpanWithColor(content, contentToLink, color, url);
    }
}
