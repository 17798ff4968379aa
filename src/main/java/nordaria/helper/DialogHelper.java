package nordaria.helper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import com.ralrazo.UI.R;

import nordaria.util2.ActivityLifecycleHelper;

/**
 * Loading dialogs and short messages. A dialog is shown only while its activity is alive, and a
 * registered dialog is dismissed when its activity is destroyed, so no window leaks.
 */
public class DialogHelper {

    /**
     * Creates and shows a non-cancelable spinner with the message.
     */
    public static ProgressDialog showProgress(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.dialog);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        showDialog(dialog);
        register(dialog);
        return dialog;
    }

    public static ProgressDialog createLoadingDialog(Context context, String message) {
        return showProgress(context, message);
    }

    public static ProgressDialog createWaitDialog(Context context, String message) {
        return showProgress(context, message);
    }

    /**
     * Shows the dialog unless it is already showing or its activity is finishing or destroyed.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        dialog.show();
    }

    /**
     * Loading dialogs are closed only by the app, never by a touch outside them.
     */
    public static void applyStyle(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses the dialog when its activity (its owner, else the activity its context wraps) is
     * destroyed. A dialog without an activity is left alone.
     */
    public static void register(final Dialog dialog) {
        Activity activity = dialog.getOwnerActivity();
        for (Context context = dialog.getContext(); activity == null && context instanceof ContextWrapper;
                context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        final Activity owner = activity;
        if (owner == null) {
            return;
        }
        final Application application = owner.getApplication();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleHelper.LifecycleCallbackAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != owner) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(ContextHelper.getAppContext(context), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }
}
