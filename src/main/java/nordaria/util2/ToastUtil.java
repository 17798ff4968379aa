package nordaria.util2;

import android.widget.Toast;

/**
 * A short toast with the application context, shown on the main thread from any thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(final CharSequence msg) {
        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }
}
