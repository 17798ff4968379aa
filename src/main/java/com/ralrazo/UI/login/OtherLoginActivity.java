/*
 * Runs a third-party login picked by the integer "type" extra (2, 3 or 4) and reports the final
 * logged-in state to one waiting listener. A caller puts its listener in the static
 * pendingCallback and then calls launch; onCreate moves it into loginCallback, empties the static
 * slot and registers this activity as LoginFlow's callback. Every exit goes through finish, which
 * fires the listener at most once with AccountManager's current state. That happens when LoginFlow
 * reports a result, when the type is unknown, or when the user returns from another screen before
 * any result was recorded.
 */
package com.ralrazo.UI.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import nordaria.account.AccountManager;
import nordaria.helper.ToastUtils;
import nordaria.login.LoginFlow;
import nordaria.login.ThirdPartyLogin;

/**
 * Activity that runs the QQ, WeChat or Weibo login chosen by the "type" extra
 * and reports the result to the listener that was waiting for it.
 */
public class OtherLoginActivity extends Activity implements LoginFlow.LoginCallback {

    /**
     * Handoff slot read once by onCreate; it must be set before launch, because onCreate clears
     * it.
     */
    public static AccountManager.LoginFinishListener pendingCallback;

    public AccountManager.LoginFinishListener loginCallback = null;
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    public boolean showFailureMessage = false;
    public boolean paused = false;
    public boolean resultReceived = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
     */
    public static void launch(Context context, int loginType) {
        Intent intent = new Intent(context, OtherLoginActivity.class);
        intent.putExtra("type", loginType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onResult(boolean success, String errorMessage) {
        resultReceived = true;
        // Only the WeChat path sets showFailureMessage, so QQ and Weibo failures close silently.
        if (!success && showFailureMessage) {
            ToastUtils.showToastLong("微信登录失败，请稍后重试。");
        }
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paused = false;
        loginCallback = pendingCallback;
        pendingCallback = null;
        LoginFlow.callback = this;

        progressDialog = ThirdPartyLogin.createProgressDialog(this);
        ThirdPartyLogin.initWeChat(this);
        ThirdPartyLogin.startQqLogin(this, handler, progressDialog);

        int loginType = getIntent().getIntExtra("type", 0);
        showFailureMessage = false;
        switch (loginType) {
            case 2: loginQq(); break;
            case 3: loginWechat(); break;
            case 4: loginWeibo(); break;
            default: finish(); break;
        }
    }

    @Override
    public void onDestroy() {
        loginCallback = null;
        LoginFlow.clearCallback();
        super.onDestroy();
    }

    public final void loginQq() { ThirdPartyLogin.loginWithQq(this); }
    public final void loginWechat() {
        showFailureMessage = true;
        // Marked early so onResume, after the user comes back from the other app, does not close
        // the screen before LoginFlow answers.
        resultReceived = true;
        ThirdPartyLogin.loginWithWeChat(this);
    }
    public final void loginWeibo() { ThirdPartyLogin.loginWithWeibo(this, handler, progressDialog); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // QQ and Weibo results arrive here; recording them first keeps onResume from finishing
        // while they are handled.
        resultReceived = true;
        ThirdPartyLogin.handleQqResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyLogin.handleWeiboResult(this, requestCode, resultCode, data);
    }

    /**
     * Clearing loginCallback before the call means repeated finish calls notify the listener only
     * once.
     */
    @Override public void finish() {
        AccountManager.LoginFinishListener cb = loginCallback;
        if (cb != null) {
            loginCallback = null;
            cb.onLoginFinish(AccountManager.getInstance().isLoggedIn());
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override public void onPause() { paused = true; super.onPause(); }
    @Override public void onResume() {
        super.onResume();
        // A pause followed by a resume with no result means the user left the login flow, so the
        // screen closes and reports.
        if (paused && !resultReceived) finish();
    }
}
