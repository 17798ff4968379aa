package nordaria.host;

import android.view.View;

/**
 * A screen whose own scroll handling (the controller view) is switched off while an app bar
 * layout handles the scrolling.
 */
public interface CoordinatorHost {

    View getController();
}
