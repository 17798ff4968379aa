package nordaria.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * The activity a view lives in, looking through context wrappers; null when there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A rounded rectangle filled with fillColor, with a border of strokeWidth pixels in
     * strokeColor (none when strokeWidth is 0).
     */
    public static GradientDrawable createRoundRectDrawable(int fillColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * The same with a radius per corner: radii holds eight values, an x/y pair for each corner
     * from the top left going clockwise.
     */
    public static GradientDrawable createRoundRectDrawable(int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = createRoundRectDrawable(fillColor, strokeColor, strokeWidth, 0f);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
