package com.ralrazo.scenelib.activity;

import com.ralrazo.UIBase.UIBaseAty;

/**
 * Common base of the scene screens. It is a UIBaseAty (the photo screens hand themselves to
 * PhotoLikeManager.create, which takes one); these are the names the scene screens call its
 * members by: a title bar kept clear of the translucent status bar, one loading dialog at a time,
 * and the keyboard hidden before a screen closes.
 */
public class BaseActivity extends UIBaseAty {

    public void setupTitleBar(int resId) {
        disableViewEffect(resId);
    }

    public void showLoading(String message) {
        showProgress(message);
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void beforeFinish() {
        hideKeyboard();
    }
}
