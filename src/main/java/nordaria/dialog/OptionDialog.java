package nordaria.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.commonUi.commonDialog.R;

/**
 * A choice among options laid out in a content layout; each option's listener returns true to
 * close the dialog.
 */
public class OptionDialog extends CommonDialog {

    /** Click on an option; returning true dismisses the dialog. */
    public interface OptionClickListener extends OnViewClickListener {
    }

    /** Fills the option layout before the dialog shows. */
    public interface ViewFiller {
        void fill(ViewGroup layout);
    }

    public OptionDialog(Context context) {
        super(context);
    }

    /**
     * Shows the dialog as a full-width sheet at the bottom of the screen that slides in and out
     * and closes at a touch above it.
     */
    public void setBottomSheet() {
        init();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        card.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        cancelOnTouchOutside = true;
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setLayoutRes(int layoutRes) {
        setContentLayout(layoutRes);
    }

    public void setViewFiller(final ViewFiller filler) {
        setContentBinder(new ContentBinder() {
            @Override
            public void bindContent(ViewGroup content) {
                filler.fill(content);
            }
        });
    }

    public void addClickListener(int viewId, OptionClickListener listener) {
        setOnViewClickListener(viewId, listener);
    }
}
