package nordaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.commonUi.commonDialog.R;

/**
 * App dialog: an optional title bar with a close button, an optional message, a content area
 * filled from a layout and an optional button bar. Parts stay hidden until a setter uses them.
 * The content's binder, builder and view click listeners are applied when show runs, so they may
 * be set in any order after the content layout.
 */
public class CommonDialog {

    /** Fills the content area after its layout is inflated. */
    public interface ContentBinder {
        void bindContent(ViewGroup content);
    }

    /** Builds the content area itself. */
    public interface ContentBuilder {
        void onBuildContent(ViewGroup content);
    }

    /** Click on a content view; returning true dismisses the dialog. */
    public interface OnViewClickListener {
        boolean onClick(View v);
    }

    public Context context;
    public Dialog dialog;
    public View background;
    public View card;
    public View titleBar;
    public TextView titleView;
    public View closeView;
    public TextView messageView;
    public ViewGroup contentView;
    public View buttonBar;
    public Button negButton;
    public Button posButton;

    public ContentBinder contentBinder;
    public ContentBuilder contentBuilder;
    public SparseArray<OnViewClickListener> viewClickListeners = new SparseArray<OnViewClickListener>();
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnCancelListener closeListener;
    public boolean cancelOnTouchOutside = false;
    /** Milliseconds after show when the dialog closes by itself; 0 keeps it open. */
    public long autoDismissDelay = 0;

    public CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog and its frame. Runs once; later calls keep the dialog already built.
     */
    public void init() {
        if (dialog != null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        background = view.findViewById(R.id.common_dialog_background);
        card = view.findViewById(R.id.common_dialog_card);
        titleBar = view.findViewById(R.id.common_dialog_title_bar);
        titleView = (TextView) view.findViewById(R.id.common_dialog_title);
        closeView = view.findViewById(R.id.common_dialog_close);
        messageView = (TextView) view.findViewById(R.id.common_dialog_message);
        contentView = (ViewGroup) view.findViewById(R.id.common_dialog_content);
        buttonBar = view.findViewById(R.id.common_dialog_buttons);
        negButton = (Button) view.findViewById(R.id.common_dialog_negative);
        posButton = (Button) view.findViewById(R.id.common_dialog_positive);

        dialog = new Dialog(context, R.style.PetAlertDialogStyle);
        dialog.setContentView(view);
        // Back, the close button and a touch beside the card all cancel; both listeners hear it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel(d);
                }
                if (closeListener != null) {
                    closeListener.onCancel(d);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouchOutside && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    public void prepare() {
        init();
    }

    /**
     * The usual look: the card is 85% of the screen width and the page behind is dimmed.
     */
    public void applyDefaultStyle() {
        init();
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        card.setMinimumWidth((int) (width * 0.85f));
    }

    /**
     * A toast-like look: no close button, no buttons and no dimming.
     */
    public void applyToastStyle() {
        init();
        closeView.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Like a toast, the dialog closes by itself after two seconds or at a touch anywhere.
     */
    public void applyToastBehavior() {
        init();
        autoDismissDelay = 2000;
        cancelOnTouchOutside = true;
        dialog.setCanceledOnTouchOutside(true);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setTitle(String title) {
        init();
        titleView.setText(title);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        init();
        titleBar.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        init();
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        init();
        dialog.setCancelable(cancelable);
    }

    /**
     * The buttons take over from the close button.
     */
    public void setupButtons() {
        init();
        closeView.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        init();
        setButton(posButton, text, listener, true);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        init();
        setButton(negButton, text, listener, true);
    }

    /**
     * Shows the button with the text. A click runs the listener, if any, and then dismisses when
     * dismissOnClick is set.
     */
    public final void setButton(Button button, String text, final View.OnClickListener listener, final boolean dismissOnClick) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismissOnClick) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the content with the layout.
     */
    public void setContentLayout(int layoutRes) {
        init();
        contentView.removeAllViews();
        LayoutInflater.from(context).inflate(layoutRes, contentView);
    }

    public void setContentBinder(ContentBinder binder) {
        this.contentBinder = binder;
    }

    public void setContentBuilder(ContentBuilder builder) {
        this.contentBuilder = builder;
    }

    public void setOnViewClickListener(int viewId, OnViewClickListener listener) {
        viewClickListeners.put(viewId, listener);
    }

    public void setText(int viewId, CharSequence text) {
        init();
        ((TextView) contentView.findViewById(viewId)).setText(text);
    }

    public void setViewVisible(int viewId, boolean visible) {
        init();
        contentView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Places the window; 0 (no gravity) keeps it centred.
     */
    public void setGravity(int gravity) {
        init();
        dialog.getWindow().setGravity(gravity == 0 ? Gravity.CENTER : gravity);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Heard when the user closes the dialog (close button, back or a touch beside it), not when a
     * button or content click dismisses it.
     */
    public void setOnCloseListener(DialogInterface.OnCancelListener listener) {
        this.closeListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        init();
        dialog.setOnDismissListener(listener);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Skipped when the hosting Activity is finishing, where showing would fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        init();
        if (contentBuilder != null) {
            contentBuilder.onBuildContent(contentView);
        }
        if (contentBinder != null) {
            contentBinder.bindContent(contentView);
        }
        for (int i = 0; i < viewClickListeners.size(); i++) {
            final OnViewClickListener listener = viewClickListeners.valueAt(i);
            View view = contentView.findViewById(viewClickListeners.keyAt(i));
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener.onClick(v)) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
        SystemDialogHelper.getInstance().register(dialog);
        if (autoDismissDelay > 0) {
            card.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, autoDismissDelay);
        }
    }
}
