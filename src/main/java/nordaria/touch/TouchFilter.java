package nordaria.touch;

import android.view.View;

/**
 * Decides whether a touch gesture on a view may start, and whether it has reached its end.
 */
public interface TouchFilter {
    boolean checkStart(View view);

    boolean checkEnd(View view);
}
