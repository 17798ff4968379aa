/*
 * A screen where a signed-in user applies to close their account: it shows the closing conditions
 * as HTML text, an agreement checkbox with a linked notice, and an apply button. The button starts
 * disabled and follows the checkbox state. Pressing it opens a confirmation dialog, and confirming
 * sends an account-close request in the background behind a wait dialog. On success the user is
 * logged out and sent to the weather home screen, and nickname and game data are reset; on failure
 * a toast explains why. The static helpers let the anonymous listeners reach the activity's
 * methods and fields.
 */
package com.ralrazo.UI.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.AccountCloseRequest.AccountCloseRequest;
import com.ralrazo.request.AccountCloseRequest.AccountCloseRequestParams;
import com.ralrazo.request.AccountCloseRequest.AccountCloseResult;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.util.SpanHelper;
import nordaria.helper.DialogHelper;
import nordaria.helper.ToastUtils;
import nordaria.game3.GameBridge;
import nordaria.game3.NickNameStore;
import nordaria.dialog.AlertDialog;
import nordaria.account.AccountManager;
import nordaria.util2.ActivityTracker;

public class AccountCloseActivity extends BaseActivity {

    /**
     * Enabled only while agreeCheckBox is checked; the wiring is done in initViews.
     */
    public Button applyButton;

    public CheckBox agreeCheckBox;

    private void onBackClicked(View view) {
        finish();
    }

    private void onApplyClicked(View v) {
        showCloseConfirmDialog();
    }

    public final void initViews() {
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(v -> onBackClicked(v));

        TextView textView = (TextView) findViewById(R.id.tv_content);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        applyButton = (Button) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(v -> onApplyClicked(v));
        // Starts disabled so the close flow cannot begin until the agreement box is ticked.
        applyButton.setEnabled(false);

        String content = "为保证您的账号安全，在您提交的注销申请生效前，需同时满足以下条件：<br/><br/>"
                + "<strong>1、账号处于安全状态</strong><br/>"
                + "用户设置的账号、密码是用户用以注册用户身份使用“精灵天气”软件及相关服务的凭证。<br/><br/>"
                + "<strong>2、账号财产已结清</strong><br/>"
                + "无资产、欠款、未结清的资金和虚拟权益。<br/>"
                + "本账号及通过本账号接入的第三方中没有完成或存在争议的服务。<br/><br/>"
                + "<strong>3、账号无任何纠纷，包括投诉举报</strong><br/>";
        // Html.fromHtml turns the br and strong tags into line breaks and bold spans.
        textView.setText(Html.fromHtml(content));

        String label = "我已阅读并同意《精灵天气注销须知》";
        SpannableString spans = new SpannableString(label);
        // Only the bracketed notice title inside the label becomes a link, pointing at the
        // agreement URL taken from AppConfig.
        SpanHelper.setLinkSpan(spans, "《精灵天气注销须知》", AppConfig.GetInstance().getCloseAccountAgreement());
        agreeCheckBox.setText(spans);
        agreeCheckBox.setLinksClickable(true);
        // Without LinkMovementMethod the link span would not respond to taps.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click listeners run after the checkbox has toggled, so isChecked already holds
                // the new state.
                applyButton.setEnabled(agreeCheckBox.isChecked());
            }
        });
    }

    /**
     * Reached only from a successful close request, through performLogout.
     */
    public final void logout() {
        AccountManager.getInstance().logout();
        navigateToWeatherHome();
    }

    public final void showCloseConfirmDialog() {
        // All three outcomes log under event id 100175 with different labels: opening the dialog,
        // confirming and cancelling.
        AlertDialog dialog = new AlertDialog(this);
        dialog.create();
        dialog.setTitle("注销账号重要提示");
        dialog.setMessageText("注销精灵天气账号为不可恢复操作，注销后您再无法使用本账号找回您浏览、关注、购买、绑定的任何内容或信息。\n" +
                "注销后，再次登录注册将会创建一个新的账号。\n" +
                "一个手机号最多仅支持注销3次，第4次将不再提供该手机号的注销服务；");
        dialog.setMessageGravityValue(Gravity.START);

        dialog.setPositiveButton("确定注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(AccountCloseActivity.this, 100175, "注销弹窗-点击确定注销");
                // Confirming goes through the static onCloseConfirmed helper to start the network
                // request; cancelling only logs the event.
                onCloseConfirmed(AccountCloseActivity.this);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.submitEvent(AccountCloseActivity.this, 100175, "注销弹窗-取消");
            }
        });
        dialog.show();
        // Logged after show(), so the apply tap is recorded even if the user later cancels.
        Analytics.submitEvent(this, 100175, "点击申请注销");
    }

    public final void requestAccountClose() {
        // The wait dialog is created before the request and dismissed first in both callbacks, so
        // it never outlives the response.
        final Dialog dialog = DialogHelper.createWaitDialog(this, "请稍后");
        AccountCloseRequestParams params = new AccountCloseRequestParams();
        AccountCloseRequest request = new AccountCloseRequest();
        request.requestBackground(params, new AccountCloseRequest.AccountCloseOnResponseListener() {
            @Override
            public void onRequestFail(AccountCloseResult result) {
                dialog.dismiss();
                // Status 301 gets its own message saying the phone number is locked and support
                // must be contacted; any other failure gets a generic failure toast.
                if (result.status == 301) {
                    ToastUtils.showToastShort("该手机号被锁定无法注销，请联系客服申诉");
                } else {
                    ToastUtils.showToastShort("注销失败");
                }
            }

            @Override
            public void onRequestSuccess(AccountCloseResult result) {
                dialog.dismiss();
                ToastUtils.showToastShort("注销成功账号退出登录且被注销");
                // Logs out and opens the home screen first, then reinitialises the nickname store
                // and sends game data.
                performLogout(AccountCloseActivity.this);
                NickNameStore.init();
                GameBridge.sendGameData();
            }
        });
    }

    public final void navigateToWeatherHome() {
        ActivityTracker.open(UIWeatherHomeAty.class,false, true);
    }

    /**
     * Static entry point the confirm button's listener uses to reach requestAccountClose.
     */
    public static void onCloseConfirmed(AccountCloseActivity activity) {
        activity.requestAccountClose();
    }

    public static void performLogout(AccountCloseActivity activity) {
        activity.logout();
    }

    /**
     * Return the given activity's fields as set in initViews; they are null before initViews runs.
     */
    public static Button getApplyButton(AccountCloseActivity activity) {
        return activity.applyButton;
    }

    public static CheckBox getAgreeCheckBox(AccountCloseActivity activity) {
        return activity.agreeCheckBox;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_close);
        // initViews must follow setContentView because it looks up views in that layout.
        setupTitleBar(R.id.title_bar);

        initViews();
    }

}
