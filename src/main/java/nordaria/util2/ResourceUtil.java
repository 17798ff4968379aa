package nordaria.util2;

import android.support.v4.content.ContextCompat;

/**
 * App resources through the application context.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }
}
