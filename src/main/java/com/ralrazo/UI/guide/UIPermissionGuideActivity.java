/*
 * Shows the startup privacy notice with clickable links to the terms and privacy policy, and asks
 * the user to accept or decline. Accepting stores two acceptance flags, runs TaskManager's tasks,
 * moves on to the user guide and finishes the activities held by ActivityTracker. Declining opens
 * a non-cancelable confirm dialog: agreeing there takes the same accept path, while refusing sets
 * JUMP_TO_WEB_WEATHER_PAGE and then either opens the simple web weather page or finishes. onCreate
 * reads that flag again, so later launches without the open_permission_guide_by_cact extra go
 * straight to the web page, and returning from it finishes this screen.
 */
package com.ralrazo.UI.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.scenelib.activity.web.WebWeatherActivity;

import nordaria.dialog.AlertDialog;
import nordaria.guide.GuideNavigator;
import nordaria.config2.ConfigHelper;
import nordaria.helper.PermissionHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.task2.TaskManager;
import nordaria.util.ClickListenerUtil;
import nordaria.util.LinkClickableSpan;
import nordaria.util.SpanHelper;
import nordaria.util2.ActivityTracker;

/**
 * 开屏权限说明 的 UI 类
 *
 */
public class UIPermissionGuideActivity extends BaseActivity implements View.OnClickListener {
    public TextView privacyTextView;
    public Button confirmButton;
    public TextView refuseTextView;

    /**
     * The text is HTML using bold and line-break tags. The bracketed agreement titles must stay
     * exactly as written, because applyLinkSpans finds them by their text to attach the links.
     */
    public static String privacyNotice = "" +
            "为了给您提供更优质的天气服务，黄历天气将会使用您的个人信息，<b>请您在使用前重复阅读我们的《用户协议》和《隐私政策》，特别是其中加粗条款。</b><br/>" +
            "在首次安装时，我们会向你询问是否授权您的如下权限：<br/><br/>" + "" +
            "1、电话权限：电话权限不会收集用户隐私信息，仅用于个性化推送及用户标识化、用户行为分析。（仅Android10.0以下固件采集）<br/>" +
            "2、存储权限：用于保存精灵照片及缓存相关文件。<br/>" +
            "3、地理位置：使用地理位置信息以实现准确的位置定位、短时降雨、雾霾等天气信息查询。<br/><br/>" +
            "您可以在设备的系统设置中打开或关闭相应的权限，从而允许或拒绝我们收集和使用您的个人信息，您也可以通过黄历天气的隐私设置页面管理设备权限。<br/>" +
            "如果您同意《用户协议》和《隐私政策》，请点击“继续使用”开始使用我们的产品和服务。";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.guide_permission);

        // Has to run after setContentView because it looks up ivHeader in the inflated layout. It
        // only changes anything when ConfigHelper reports a supported device.
        applyHeaderBlur();

        privacyTextView = (TextView) findViewById(R.id.tv_pravicy);
        refuseTextView = (TextView) findViewById(R.id.tv_refuse);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Both the confirm button and the refuse text route to this activity's onClick, which
        // tells them apart by view id.
        ClickListenerUtil.setDebouncedClickListener(confirmButton, this);

        ClickListenerUtil.setDebouncedClickListener(refuseTextView, this);

        setupPrivacyText();
        // Runs on every creation, so a refusal stored earlier sends the user to the web weather
        // page before the notice can be answered.
        openWebWeatherIfRequested();
        Analytics.submitEvent(this, 100177, "弹窗总览");

        // Event 100178 is sent only when the extra is present and true; a missing extra defaults
        // to false.
        if (getIntent() != null) {
            boolean openByCact = getIntent().getBooleanExtra("open_permission_guide_by_cact", false);
            if (openByCact) {
                Analytics.submitEvent(this, 100178, "点击进入完整版");
            }
        }
    }

    public final void applyHeaderBlur() {
        if (ConfigHelper.isSupportedDevice()) {
            View shadow = findViewById(R.id.ivHeader);
            ConfigHelper.applyStatusBarMargin(shadow);
        }
    }

    /**
     * Shared by the confirm button and the decline dialog's agree button, so both paths store the
     * same two flags, run the task queue, open the user guide and then finish the tracked
     * activities, in that order.
     */
    public final void acceptAgreements() {
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);

        TaskManager.getInstance().runAll();

        GuideNavigator.advanceToUserGuide(this);

        ActivityTracker.finishAllActivities();
    }

    public final void showDeclineDialog() {
        AlertDialog dlg = new AlertDialog(this);
        dlg.create();
        dlg.setCancelable(false);
        dlg.setTitle("提示");
        // This placeholder text is replaced right away by setAppNameText, which sets the parsed
        // HTML message with its links on the same view.
        dlg.setMessageText("  ");
        setAppNameText(dlg.getMessageView(), "非常抱歉！<br/>您在同意《用户服务协议》和《隐私政策》后，才可使用黄历天气完整功能。");
        dlg.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAgreements();
            }
        });
        dlg.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the refusal makes openWebWeatherIfRequested redirect later launches to
                // the web page.
                SettingsPrefs.putSettingBoolean("JUMP_TO_WEB_WEATHER_PAGE", true);
                finishOrOpenWeather();
            }
        });
        dlg.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dlg.getMessageView().setGravity(Gravity.LEFT);
        dlg.show();
    }

    public final void setupPrivacyText() {
        SpannableString spRagment;
        // The two-argument Html.fromHtml exists only from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spRagment = new SpannableString(Html.fromHtml(privacyNotice, Html.FROM_HTML_MODE_LEGACY));
        } else {
            spRagment = new SpannableString(Html.fromHtml(privacyNotice));
        }

        applyLinkSpans(privacyTextView, spRagment);

        privacyTextView.setText(spRagment);
    }

    /**
     * Replaces every occurrence of the hard-coded app name in str with the name PermissionHelper
     * returns, parses the result as HTML, and passes it to applyLinkSpans, which also puts it on
     * tv.
     */
    public final void setAppNameText(TextView tv, String str) {
        String appName = PermissionHelper.getInstance().getAppName(tv.getContext());
        String text = str.replace("黄历天气", appName);

        SpannableString spRagment;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spRagment = new SpannableString(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            spRagment = new SpannableString(Html.fromHtml(text));
        }

        applyLinkSpans(tv, spRagment);
    }

    /**
     * LinkMovementMethod is what makes the spans respond to taps. The terms link is tried with
     * 《用户协议》 first and falls back to 《用户服务协议》 when no span comes back. For example, the decline
     * dialog's message contains only the longer title, so it gets its terms link through the
     * fallback. Both titles point to the same terms URL.
     */
    public final void applyLinkSpans(TextView tv, SpannableString spRagment) {
        tv.setLinksClickable(true);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        LinkClickableSpan clickableSpan = SpanHelper.setLinkSpanWithColor(spRagment, "《用户协议》",
                tv.getResources().getColor(R.color.main_color),
                AppConfig.GetInstance().getUrlTermsOfService());

        if (clickableSpan == null) {
            clickableSpan = SpanHelper.setLinkSpanWithColor(spRagment, "《用户服务协议》",
                    tv.getResources().getColor(R.color.main_color),
                    AppConfig.GetInstance().getUrlTermsOfService());
        }

        LinkClickableSpan privacyPolicySpan = SpanHelper.setLinkSpanWithColor(spRagment, "《隐私政策》",
                tv.getResources().getColor(R.color.main_color),
                AppConfig.GetInstance().getUrlPrivacyPolicy());

        tv.setText(spRagment);

        // Analytics labels are attached only to spans that were actually created, since a title
        // missing from the text yields null.
        if (clickableSpan != null) {
            clickableSpan.setAnalytics(100177, "点击进入用户协议");
        }
        if (privacyPolicySpan != null) {
            privacyPolicySpan.setAnalytics(100177, "点击进入隐私政策");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code openSimpleWeather uses, so returning from the web weather page
        // finishes this screen.
        if (requestCode == 1001) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                //同意
                Analytics.submitEvent(this, 100177, "点击同意");
                acceptAgreements();
                break;
            case R.id.tv_refuse:
                //不同意
                showDeclineDialog();
                Analytics.submitEvent(this, 100177, "点击拒绝");
                break;
        }
    }

    public final void openWebWeatherIfRequested() {
        if (getIntent() == null) {
            return;
        }
        boolean openByCact = getIntent().getBooleanExtra("open_permission_guide_by_cact", false);
        // The extra overrides the stored refusal, so opening this screen with it always shows the
        // notice instead of jumping away.
        if (!openByCact && SettingsPrefs.getSettingBoolean("JUMP_TO_WEB_WEATHER_PAGE", false)) {
            openSimpleWeather();
        }
    }

    public final void openSimpleWeather() {
        Intent intent = JumpUrlControl.buildJumpIntent(this, AppConfig.GetInstance().getUrlSimpleWeather());
        // When buildJumpIntent returns null, nothing opens and the user stays on this screen.
        if (intent != null) {
            intent.setClass(this, WebWeatherActivity.class);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * If ActivityTracker holds one activity or none, it opens the web weather page instead of
     * finishing. With two or more, it just finishes this activity.
     */
    public final void finishOrOpenWeather() {
        Analytics.submitEvent(this, 100178, "页面总览");
        if (ActivityTracker.getActivities().size() <= 1) {
            openSimpleWeather();
        } else {
            finish();
        }
    }
}
