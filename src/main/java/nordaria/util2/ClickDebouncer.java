package nordaria.util2;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming sooner than a minimum gap after the last accepted
 * one.
 */
public final class ClickDebouncer {

    private ClickDebouncer() {
    }

    public static void setClickListener(View view, final long minIntervalMillis, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClick >= 0 && now - lastClick < minIntervalMillis) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        });
    }
}
