/*
 * Shows toasts built from an application context, posting to the main thread when called from
 * elsewhere. The makeToast overloads only build the toast. Each show method looks up the app
 * instance, returns silently if it is null, and then either shows the toast directly or wraps the
 * same call in a Runnable for ThreadUtils.
 */
package nordaria.helper;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;

import nordaria.util2.NetworkState;
import nordaria.util2.ThreadUtils;

public class ToastUtils {

    public static Toast makeToast(Context context,
                                  @StringRes int resId, int duration) {
        // Builds but does not show the toast; the given context is passed through
        // ContextHelper.getAppContext first.
        return Toast.makeText(ContextHelper.getAppContext(context), resId, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(ContextHelper.getAppContext(context), text, duration);
    }

    /**
     * resId must be a string resource; the toast uses LENGTH_LONG.
     */
    public static void showToastRes(final int resId) {
        final Context context = CalendarApp.getInstance();
        if (context == null) {
            return;
        }
        // A toast must be created on a thread with a Looper, hence the hop to the main thread when
        // NetworkState reports another thread.
        if (NetworkState.isMainThread()) {
            makeToast(context, resId, Toast.LENGTH_LONG).show();

        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    makeToast(context, resId, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void showToastLong(final String text) {
        final Context context = CalendarApp.getInstance();
        if (context == null) {
            return;
        }
        if (NetworkState.isMainThread()) {
            makeToast(context, text, Toast.LENGTH_LONG).show();

        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    makeToast(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Same flow as showToastLong but with LENGTH_SHORT.
     */
    public static void showToastShort(final String text) {
        final Context context = CalendarApp.getInstance();
        if (context == null) {
            return;
        }
        if (NetworkState.isMainThread()) {
            makeToast(context, text, Toast.LENGTH_SHORT).show();

        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    makeToast(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
