package nordaria.dialog;

import android.content.Context;

/**
 * A dialog whose whole face is a content layout; its views close it through click listeners
 * that return true.
 */
public class HintDialog extends CommonDialog {

    public HintDialog(Context context) {
        super(context);
    }

    public void setup() {
        init();
    }

    public void initWindow() {
        init();
    }

    public void applyDefaults() {
        applyDefaultStyle();
    }

    public void initStyle() {
        applyDefaultStyle();
    }

    /**
     * Sets the window animation style; 0 shows and hides the dialog without animation.
     */
    public void setStyle(int animationStyle) {
        init();
        dialog.getWindow().setWindowAnimations(animationStyle);
    }

    public void setClickListener(int viewId, OnViewClickListener listener) {
        setOnViewClickListener(viewId, listener);
    }

    public void setOnClick(int viewId, OnViewClickListener listener) {
        setOnViewClickListener(viewId, listener);
    }
}
