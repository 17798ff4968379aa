package nordaria.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

/**
 * Colours each tab's text between the normal colour (not selected) and the focus colour (fully
 * selected), blending the two while a page is dragged from one tab to the next.
 */
public class ColorTransitionListener implements ScrollIndicatorView.OnTransitionListener {
    public int focusColor;
    public int normalColor;

    public ColorTransitionListener setColors(int focusColor, int normalColor) {
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView text = findText(view);
        if (text != null) {
            text.setTextColor(blend(normalColor, focusColor, selectPercent));
        }
    }

    /** The tab itself when it is a TextView, else the first TextView inside it. */
    public static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Each ARGB channel moved from "from" towards "to" by fraction (0..1). */
    public static int blend(int from, int to, float fraction) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            color |= (Math.round(a + (b - a) * fraction) & 0xff) << shift;
        }
        return color;
    }
}
