/*
 * A phone-number login screen that also offers three third-party logins. The get-code button
 * checks the number, starts a 60-second countdown and asks the server for a code. The recordId
 * from that reply is sent back with the typed code when the user logs in; on success
 * AccountManager is updated and the screen closes. finish reports the login state once to the
 * listener held in SmsLoginLauncher.callback. Third-party buttons hand this activity to
 * OtherLoginActivity as its listener and are guarded by the shared AccountManager.loggingIn flag,
 * which onLoginFinish clears. A lifecycle callback added in onCreate and removed in onDestroy
 * closes the screen without notifying anyone.
 */
package com.ralrazo.UI.login;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.request.LoginBySmsRequest.LoginBySmsRequest;
import com.ralrazo.request.LoginBySmsRequest.LoginBySmsRequestParams;
import com.ralrazo.request.LoginBySmsRequest.LoginBySmsResult;
import com.ralrazo.request.SmsCodeRequest.SmsCodeRequest;
import com.ralrazo.request.SmsCodeRequest.SmsCodeRequestParams;
import com.ralrazo.request.SmsCodeRequest.SmsCodeResult;

import nordaria.account.AccountManager;
import nordaria.account.SmsLoginLauncher;
import nordaria.helper.DisplayUtil;
import nordaria.helper.SettingsPrefs;
import nordaria.util.SpanHelper;
import nordaria.util.ThrottleUtil;

/**
 * Acts as the listener that OtherLoginActivity calls back with the final login state.
 */
public class SmsLoginActivity extends Activity implements AccountManager.LoginFinishListener {
    public EditText phoneEdit;
    public TextView smsCodeView;
    public Button getCodeButton;
    public CheckBox protocolCheckBox;
    /**
     * Server id for the last code sent; login is refused while it is empty, so a code must be
     * requested first.
     */
    public String recordId;
    public CodeCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 60 s total with a tick each second; onTick shows whole seconds left by integer division,
        // so 59,870 ms shows as 59.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        Window window = getWindow();
        // Translucent status bar, so the layout draws under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.sms_login_layout);
        initViews();

        // Registered on the Application, so it sees every activity the app creates, not just this
        // one.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Taken from the launcher's static slot and cleared before the call, so only the first
        // finish reports.
        AccountManager.LoginFinishListener cb = SmsLoginLauncher.callback;
        if (cb != null) {
            SmsLoginLauncher.callback = null;
            cb.onLoginFinish(AccountManager.getInstance().isLoggedIn());
        }
        finishAndCleanup();
    }

    @Override
    public void onLoginFinish(boolean isLoggedIn) {
        // Clears the guard set by LoginTypeClickListener so another third-party attempt can start.
        // A failed login leaves this screen open.
        AccountManager.loggingIn = false;
        if (isLoggedIn) {
            finish();
        }
    }

    // Closes this screen as soon as an activity of the com.chuanglan SDK is created.
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getClass().toString().contains("com.chuanglan")) {
                // The listener is dropped and finishAndCleanup skips the overridden finish, so
                // nobody is told a login result.
                SmsLoginLauncher.callback = null;
                finishAndCleanup();
            }
        }
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };

    public final void initViews() {
        findViewById(R.id.sms_login_bg).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.shanyan_demo_return_bg).setOnClickListener(v -> onShanyanBackClick(v));

        // The numbers 3, 2 and 4 must match the type switch in OtherLoginActivity.onCreate.
        findViewById(R.id.layoutLoginWX).setOnClickListener(new LoginTypeClickListener(3));
        findViewById(R.id.layoutLoginQQ).setOnClickListener(new LoginTypeClickListener(2));
        findViewById(R.id.layoutLoginWB).setOnClickListener(new LoginTypeClickListener(4));

        setupKeyboardAdjust();

        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        getCodeButton = (Button) findViewById(R.id.btn_get_sms_code);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        smsCodeView = (TextView) findViewById(R.id.edit_sms_code);
        smsCodeView.setInputType(InputType.TYPE_CLASS_PHONE);

        bindGetCodeButton();
        bindLoginButton();

        protocolCheckBox = (CheckBox) findViewById(R.id.login_protocol_checkbox);
        SpannableString spanStr = new SpannableString("我已阅读并同意《用户服务协议》\n和《隐私声明》");
        SpanHelper.setLinkSpanWithColorHex(spanStr, "《用户服务协议》", "#FFA0B8",
                AppConfig.GetInstance().getUrlTermsOfService());
        SpanHelper.setLinkSpanWithColorHex(spanStr, "《隐私声明》", "#FFA0B8",
                AppConfig.GetInstance().getUrlPrivacyPolicy());
        protocolCheckBox.setLinksClickable(true);
        protocolCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        protocolCheckBox.setText(spanStr);

        // Shows a hint next to the stored login type; any other value, including the default 0,
        // shows none.
        switch (SettingsPrefs.getSettingInt("login_type", 0)) {
            case 3:
                findViewById(R.id.tvHintWX).setVisibility(View.VISIBLE); break;
            case 2:
                findViewById(R.id.tvHintQQ).setVisibility(View.VISIBLE); break;
            case 4:
                findViewById(R.id.tvHintWB).setVisibility(View.VISIBLE); break;
        }
    }

    /**
     * Remembers the last state so layout changes only adjust views when the keyboard appears or
     * disappears.
     */
    public boolean keyboardShown = false;

    // Moves the login icon up and tightens the protocol checkbox while the soft keyboard is shown.
    public final void setupKeyboardAdjust() {
        findViewById(R.id.sms_login_bg).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                android.graphics.Rect rect = new android.graphics.Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The covered height is the screen height minus the visible frame; for example
                // 2000 px minus 1200 px gives 800 px, well over the 100 dp threshold.
                int keyboardHeight = DisplayUtil.getHeightPixels(SmsLoginActivity.this) - rect.height();
                if (keyboardHeight > DisplayUtil.dipToPixels(100.0F)) {
                    if (!keyboardShown) {
                        keyboardShown = true;
                        Log.e("xxx", "key board show adjust");
                        View loginIcon = findViewById(R.id.login_icon);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loginIcon.getLayoutParams();
                        lp.topMargin = -DisplayUtil.dipToPixels(30.0F);
                        loginIcon.setLayoutParams(lp);
                        protocolCheckBox.setPadding(DisplayUtil.dipToPixels(30.0F), DisplayUtil.dipToPixels(5.0F), 0, DisplayUtil.dipToPixels(5.0F));
                    }
                } else {
                    if (keyboardShown) {
                        Log.e("xxx", "key board adjust");
                        keyboardShown = false;
                        View loginIcon = findViewById(R.id.login_icon);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loginIcon.getLayoutParams();
                        lp.topMargin = 0;
                        loginIcon.setLayoutParams(lp);
                        protocolCheckBox.setPadding(DisplayUtil.dipToPixels(30.0F), DisplayUtil.dipToPixels(20.0F), 0, DisplayUtil.dipToPixels(20.0F));
                    }
                }
            }
        });
    }

    public final boolean isProtocolChecked() {
        if (!protocolCheckBox.isChecked()) {
            Toast.makeText(this, "请先勾选底部的用户服务协议以及隐私声明", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final void bindGetCodeButton() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check shows its own toast and stops the request, so no code is sent for a
                // blank or malformed number.
                if (!isProtocolChecked()) return;
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(SmsLoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isValidPhone(phoneNumber)) {
                    Toast.makeText(SmsLoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The countdown starts before the reply arrives and keeps running if the request
                // fails.
                countDownTimer.start();
                smsCodeView.requestFocus();

                SmsCodeRequestParams requestParams = new SmsCodeRequestParams();
                requestParams.jsonPostParams.phone = phoneNumber;
                SmsCodeRequest request = new SmsCodeRequest();
                request.requestBackground(requestParams, new SmsCodeRequest.SmsCodeOnResponseListener() {
                    @Override
                    public void onRequestFail(SmsCodeResult result) {
                        // Status 201 gets its own message; any other failure status is logged and
                        // gets a general one.
                        if (result.status == 201) {
                            Toast.makeText(SmsLoginActivity.this, "短信验证请求过于频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("xxx", "获取验证码出错 " + result.status);
                            Toast.makeText(SmsLoginActivity.this, "获取验证码出错", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onRequestSuccess(SmsCodeResult result) {
                        // Overwritten on every successful send, so only the latest code's recordId
                        // is used at login.
                        recordId = result.response.recordId;
                        Toast.makeText(SmsLoginActivity.this, "已发送短信验证码", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public final void bindLoginButton() {
        findViewById(R.id.sms_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProtocolChecked()) return;
                String codeInput = smsCodeView.getText().toString().trim();
                if (TextUtils.isEmpty(codeInput)) {
                    Toast.makeText(SmsLoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(recordId)) {
                    Toast.makeText(SmsLoginActivity.this, "验证码错误，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginBySmsRequestParams requestParams = new LoginBySmsRequestParams();
                requestParams.jsonPostParams.verifyCode = codeInput;
                requestParams.jsonPostParams.recordId = recordId;
                LoginBySmsRequest request = new LoginBySmsRequest();
                request.requestBackground(requestParams, new LoginBySmsRequest.LoginBySmsOnResponseListener() {
                    @Override
                    public void onRequestFail(LoginBySmsResult result) {
                        Toast.makeText(SmsLoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onRequestSuccess(LoginBySmsResult result) {
                        // A successful HTTP reply can still carry a nonzero status, which is
                        // treated as a failed login.
                        if (result.status == 0) {
                            // Stores the login before finish, so the listener sees isLoggedIn as
                            // true.
                            AccountManager.getInstance().onSmsLoginSuccess(result);
                            finish();
                        } else {
                            Toast.makeText(SmsLoginActivity.this, "登录失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes without the listener step in finish; both finish and the lifecycle callback end here.
     */
    public final void finishAndCleanup() {
        // Stops the countdown, then calls onFinish directly to put back the button label and make
        // it clickable.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        // Calls Activity.finish directly, bypassing the override and its listener call.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void onBackClick(View v) { finish(); }
    private void onShanyanBackClick(View v) { finish(); }

    public static boolean isValidPhone(CharSequence input) {
        // Matches exactly 11 digits starting with 1: "13812345678" passes; "1381234567" (10
        // digits) and "23812345678" fail. The ^ and $ anchors make find cover the whole input.
        java.util.regex.Pattern p = java.util.regex.Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
        return p.matcher(input).find();
    }

    public class LoginTypeClickListener implements View.OnClickListener {
        public int loginType;
        public LoginTypeClickListener(int loginType) { this.loginType = loginType; }
        @Override
        public void onClick(View v) {
            // Checks run in order: rapid taps, protocol consent, then an attempt already running.
            if (ThrottleUtil.isRapidCall()) return;
            if (!isProtocolChecked()) return;
            if (AccountManager.loggingIn) return;
            AccountManager.loggingIn = true;
            // The static slot is set before launch because OtherLoginActivity.onCreate reads it
            // and then clears it.
            OtherLoginActivity.pendingCallback = SmsLoginActivity.this;
            OtherLoginActivity.launch(v.getContext(), loginType);
        }
    }

    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled for every tick; only onFinish turns it back on.
            getCodeButton.setClickable(false);
            getCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
