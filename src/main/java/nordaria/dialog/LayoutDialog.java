package nordaria.dialog;

import android.content.Context;

/**
 * A dialog showing a content layout whose own views act as its buttons (see setClickListener).
 */
public class LayoutDialog extends CommonDialog {

    public LayoutDialog(Context context) {
        super(context);
    }

    public void initStyle() {
        applyDefaultStyle();
    }

    /**
     * The buttons are views of the content layout; this builds the dialog that will hold them.
     */
    public void initButtons() {
        init();
    }

    public void setClickListener(int viewId, OnViewClickListener listener) {
        setOnViewClickListener(viewId, listener);
    }
}
