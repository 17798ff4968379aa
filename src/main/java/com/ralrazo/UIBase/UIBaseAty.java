/*
 * Base activity that other screens extend. It tracks at most one progress dialog, which onPause
 * dismisses, and it brackets each visible period with analytics session calls. It also lets an
 * optional ActivityHook intercept outgoing intents, activity results and finish. System services
 * flagged by ProtectedContext, and the package manager, are read from the application context
 * rather than this activity.
 */
package com.ralrazo.UIBase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.system.extend.ProtectedContext;

import nordaria.activity.ActivityHook;
import nordaria.config2.ConfigHelper;
import nordaria.helper.DialogHelper;

public class UIBaseAty extends FragmentActivity {
    /**
     * Holds only the dialog most recently shown by showProgress, and is reset to null once it is
     * cancelled.
     */
    @Nullable
    public ProgressDialog progressDialog;
    /**
     * When set, gets the first chance at startActivity, onActivityResult and finish. Until a
     * subclass calls setActivityHook it stays null and is skipped.
     */
    @Nullable
    public ActivityHook activityHook;
    @Nullable
    public DestroyListener destroyListener;

    public interface DestroyListener {
        void onDestroyed(final Activity activity);
    }

    public void setActivityHook(final ActivityHook hook) {
        this.activityHook = hook;
    }

    public void setDestroyListener(final DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    /**
     * Does nothing on devices ConfigHelper does not report as supported. Otherwise it hands the
     * view with this id to ConfigHelper to get a status-bar margin.
     */
    public void enableViewEffect(int resID) {
        if (ConfigHelper.isSupportedDevice()) {
            View view = findViewById(resID);
            ConfigHelper.applyStatusBarMargin(view);
        }
    }

    /**
     * Same gate as enableViewEffect, but asks ConfigHelper for status-bar padding instead of a
     * margin.
     */
    public void disableViewEffect(int resID) {
        if (ConfigHelper.isSupportedDevice()) {
            View view = findViewById(resID);
            ConfigHelper.applyStatusBarPadding(view);
        }
    }

    /**
     * Dismissing first means a second call replaces the earlier dialog instead of leaking it. The
     * dialog cannot be cancelled by the user, so it stays until dismissProgress or onPause.
     */
    public void showProgress(final String message) {

        dismissProgress();

        progressDialog = new ProgressDialog(UIBaseAty.this, R.style.dialog);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        DialogHelper.showDialog(progressDialog);
    }

    public void dismissProgress() {
        // Any exception from cancel is swallowed. If cancel throws, the field is not cleared.
        try {
            if (null != progressDialog) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void finish() {
        // Hides the keyboard before super.finish() while the focused view and its window token
        // still exist.
        hideKeyboard();
        if (null != activityHook) {
            activityHook.attach(this);
        }
        super.finish();
    }

    @Override
    public PackageManager getPackageManager() {
        // Every caller of getPackageManager on this activity gets the application context's
        // manager.
        return CalendarApp.appContext.getPackageManager();
    }

    @Override
    public Object getSystemService(@NonNull final String name) {
        // Only service names ProtectedContext flags are redirected to the application context; all
        // others resolve normally.
        if (ProtectedContext.isProtectService(name)) {
            return CalendarApp.appContext.getSystemService(name);
        }

        return super.getSystemService(name);
    }

    public void hideKeyboard() {
        final View currentFocus = this.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (null == currentFocus) {
            return;
        }

        try {
            final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != activityHook) {
            activityHook.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature must run before the content is set, so it comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // A translucent status bar lets layouts draw under it, which enableViewEffect and
        // disableViewEffect then offset.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Analytics.onStartSession(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != destroyListener) {
            destroyListener.onDestroyed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps a non-cancelable dialog from staying attached after the activity
        // leaves the foreground.
        dismissProgress();

        Analytics.onStopSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.onStartSession(this);
    }

    @Override
    public void startActivity(final Intent intent) {
        // If the hook's handleIntent returns true, it has consumed the intent and the activity is
        // not started.
        if (null != activityHook && activityHook.handleIntent(this, intent)) {
            return;
        }

        super.startActivity(intent);
    }

    /**
     * Empty by default, so subclasses may override it and callers need no null check.
     */
    public void onTitleUpdate(String title) {

    }
}
