/*
 * Abstract click listener base that adds nothing to View.OnClickListener.
 */
package nordaria.helper;

import android.view.View;

public abstract class NoOpClickListener implements View.OnClickListener {
}
