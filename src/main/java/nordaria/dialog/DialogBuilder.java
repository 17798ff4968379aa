package nordaria.dialog;

import android.content.Context;

/**
 * A dialog put together from a content layout, its texts and its click listeners.
 */
public class DialogBuilder extends CommonDialog {

    public DialogBuilder(Context context) {
        super(context);
    }

    public void applyStyle() {
        applyDefaultStyle();
    }

    public void setContentView(int layoutRes) {
        setContentLayout(layoutRes);
    }

    public void setOnClickListener(int viewId, OnViewClickListener listener) {
        setOnViewClickListener(viewId, listener);
    }
}
