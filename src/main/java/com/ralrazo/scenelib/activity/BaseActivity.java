package com.ralrazo.scenelib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import nordaria.config2.ConfigHelper;

/**
 * Common base of the scene screens: a title bar kept clear of the translucent status bar, one
 * loading dialog at a time, and the keyboard hidden before a screen closes.
 */
public class BaseActivity extends Activity {
    public ProgressDialog loadingDialog;

    /**
     * The title bar gets the status bar height as top padding on devices that draw under it.
     */
    public void setupTitleBar(int resId) {
        if (ConfigHelper.isSupportedDevice()) {
            ConfigHelper.applyStatusBarPadding(findViewById(resId));
        }
    }

    public void showLoading(String message) {
        // Only one dialog is kept; the earlier one is closed first.
        hideLoading();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(message);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called by screens with text input before they finish, while the focused view still has a
     * window token.
     */
    public void beforeFinish() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
