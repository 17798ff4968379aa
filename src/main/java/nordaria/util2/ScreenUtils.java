/*
 * Returns the screen width and height in pixels from the default display of the window service, or
 * -1 when no window manager is available.
 */
package nordaria.util2;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

/**
 * 用于获取屏幕宽高,具体方法列表:
 * {@link #getScreenWidth()} 屏幕宽度<br>
 * {@link #getScreenHeight()} 屏幕高度<br>
 *
 */
public final class ScreenUtils {
    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }

        Point size = new Point();

        // From API 17, getRealSize includes areas such as the navigation bar; older versions fall
        // back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            wm.getDefaultDisplay().getSize(size);
        }
        return size.x;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point size = new Point();

        // Uses the same version switch as the width, so both sides are measured the same way.
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            wm.getDefaultDisplay().getSize(size);
        }

        return size.y;
    }
}
