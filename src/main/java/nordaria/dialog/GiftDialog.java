package nordaria.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A gift announcement: a title over the gift layout, closed by a touch beside it.
 */
public class GiftDialog extends CommonDialog {

    public GiftDialog(Context context) {
        super(context);
    }

    /**
     * The dialog floats over the page and closes at a touch beside it.
     */
    public void setFloating() {
        init();
        cancelOnTouchOutside = true;
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The gift stands on the page without a card behind it.
     */
    public void setTransparent() {
        init();
        card.setBackground(null);
    }

    /**
     * The window covers the whole screen; the gift stays centred.
     */
    public void setFullScreen() {
        init();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }
}
