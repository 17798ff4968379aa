/*
 * A settings screen: one click handler dispatches every row by view id to a toggle, a sub-screen,
 * a URL or an external app. Two notification switches are re-read from SettingsPrefs on each
 * resume and forced off while the app's notifications are disabled. The interactive-sound switch
 * writes its preference at once. The game is told of a sound change only in onPause, and only when
 * the stored value differs from the cached field. The static openSourceUrl is filled from the
 * AppConfigManager response and decides whether the open-source row is shown. The user-info helper
 * is built in onCreate and released in onDestroy.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.util.BitmapUtil;
import nordaria.util.IntentUtil;
import nordaria.util.NotifyStyle;
import nordaria.util.PushTokenHelper;
import nordaria.share.ShareContent;
import nordaria.helper.DisplayUtil;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.account.AccountManager;
import nordaria.account.AppConfigManager;
import nordaria.profile.AccountCloseHelper;
import nordaria.profile.PetProfileHelper;
import nordaria.profile.UserCardHelper;
import nordaria.service.TimeServiceHelper;
import nordaria.game3.GameBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class UISettingAty extends UIBaseAty implements View.OnClickListener {

    /**
     * 开源软件界面
     */
    public static String openSourceUrl = "";

    /**
     * 更多>天气预报
     */
    public ImageView notifyCheck;

    /**
     * Mirrors the "weather_notify" preference, read with a default of true in onResume. It is
     * forced to false there when system notifications are off for the app, without changing the
     * stored value; toggleNotify flips it.
     */
    public boolean weatherNotify = false;

    /**
     * 更多>显示天气预报通知栏
     */
    public ImageView weatherNotifyCheck;
    /**
     * Mirrors the "show_notity_weather" preference, loaded and forced off under the same rule as
     * weatherNotify, and changed only through setShowNotifyWeather.
     */
    public boolean showNotifyWeather  = false;

    /**
     * The interactive-sound value as of onCreate or the last onPause that saw a change.
     * toggleInteractiveSound writes only the preference, so this field is the baseline that
     * onPause compares against.
     */
    public boolean interactiveSound = false;
    public ImageView interactiveSoundCheck;

    /**
     * Built from the user-info card, the order-list view and the nickname and close-account
     * helpers; released in onDestroy.
     */
    public UserCardHelper userInfoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_weather_activity_setting);

        disableViewEffect(R.id.rl_title);

        View orderView = findViewById(R.id.tvOrderList);
        PetProfileHelper nickNameHelper = new PetProfileHelper(findViewById(R.id.layoutNickParent));
        AccountCloseHelper closeAccountHelper = new AccountCloseHelper(findViewById(R.id.setting_close_account_card));
        // The nickname and close-account helpers are local here and reach the screen only through
        // this card helper.
        userInfoHelper = new UserCardHelper(findViewById(R.id.setting_user_info), orderView, nickNameHelper, closeAccountHelper);

        notifyCheck = (ImageView) findViewById(R.id.setting_notify_check);
        weatherNotifyCheck = (ImageView) findViewById(R.id.setting_notify_weather_check);
        interactiveSoundCheck = (ImageView) findViewById(R.id.setting_interactive_sound_check);

        // Each row below routes to onClick, which dispatches by view id; a new row needs both a
        // listener here and a case there.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.setting_notify).setOnClickListener(this);
        findViewById(R.id.setting_weather_notify).setOnClickListener(this);
        findViewById(R.id.setting_interactive_sound).setOnClickListener(this);
        findViewById(R.id.setting_submit_suggestion).setOnClickListener(this);
        findViewById(R.id.setting_submit_evaluation).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_share).setOnClickListener(this);
        findViewById(R.id.setting_terms_of_service).setOnClickListener(this);
        findViewById(R.id.setting_privacy_of_service).setOnClickListener(this);
        findViewById(R.id.setting_open_source).setOnClickListener(this);
        findViewById(R.id.setting_privacy_settings).setOnClickListener(this);
        findViewById(R.id.join_qq_group).setOnClickListener(this);

        final View messageNotifyView = findViewById(R.id.setting_message_notify);
        messageNotifyView.setOnClickListener(this);
        // The message-notification row and its divider share one visibility, so the divider never
        // shows alone when push is unsupported.
        int visible = PushTokenHelper.isPushSupported() ? View.VISIBLE : View.GONE;
        messageNotifyView.setVisibility(visible);
        findViewById(R.id.setting_message_notify_split).setVisibility(visible);

        // The static URL is filled only while it is still empty and the config response has an
        // openSource entry. Once set, later instances in the same process reuse it without reading
        // the config again.
        if (TextUtils.isEmpty(openSourceUrl) && AppConfigManager.getInstance().getResponse() != null && AppConfigManager.getInstance().getResponse().openSource != null) {
            openSourceUrl = AppConfigManager.getInstance().getResponse().openSource.fetchUrl;
        }
        // Hiding the row when no URL is known means the open-source case in onClick is reached
        // only through a visible row.
        if (TextUtils.isEmpty(openSourceUrl)) {
            findViewById(R.id.setting_open_source).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_open_source).setVisibility(View.VISIBLE);
        }

        // Defaults to true when never stored; toggleInteractiveSound and onPause read the same key
        // with the same default.
        interactiveSound = SettingsPrefs.getSettingBoolean("config_key_need_interactive_sound", true);
        interactiveSoundCheck.setImageResource(getCheckedImageRes(interactiveSound));
    }

    @Override
    public void onDestroy() {
        if (userInfoHelper != null) {
            // Released before the base class tears the activity down.
            userInfoHelper.release();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (userInfoHelper != null) {
            userInfoHelper.onResumeRefresh();
        }
        // Compares the stored value with the cached field, so only a net change counts. For
        // example, starting at true and toggling twice leaves the store at true, and no switch is
        // sent; toggling once makes it false, so the field flips and GameBridge is notified once.
        if (interactiveSound != SettingsPrefs.getSettingBoolean("config_key_need_interactive_sound", true).booleanValue()) {
            interactiveSound = !interactiveSound;
            GameBridge.sendSoundSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both switches are shown off while notifications are blocked, and the stored preferences
        // stay intact. Re-enabling notifications brings the stored values back on the next resume.
        if (!NotifyStyle.areNotificationsEnabled(this)) {
            weatherNotify = false;
            showNotifyWeather = false;
        } else {
            showNotifyWeather = SettingsPrefs.getSettingBoolean("show_notity_weather", true);
            weatherNotify = SettingsPrefs.getSettingBoolean("weather_notify", true);
        }

        notifyCheck.setImageResource(getCheckedImageRes(weatherNotify));
        weatherNotifyCheck.setImageResource(getCheckedImageRes(showNotifyWeather));
    }

    // 开启&关闭互动音效
    public final void toggleInteractiveSound() {
        // Flips the stored value rather than the field: stored true (or unset) becomes false. The
        // field is left for onPause to compare against.
        boolean curr = !SettingsPrefs.getSettingBoolean("config_key_need_interactive_sound", true);
        SettingsPrefs.putSettingBoolean("config_key_need_interactive_sound", curr);
        interactiveSoundCheck.setImageResource(getCheckedImageRes(curr));
    }

    // 天气更新通知
    public final void toggleNotify() {
        // With notifications blocked, only the permission dialog appears; the field, the
        // preference and the check image stay unchanged.
        if (!NotifyStyle.areNotificationsEnabled(this)) {
            NotifyStyle.showPermissionDialog(this);
            return;
        }

        // Flips the state loaded in onResume, then persists it and updates the image from the same
        // value.
        weatherNotify = !weatherNotify;
        SettingsPrefs.putSettingBoolean("weather_notify", weatherNotify);
        notifyCheck.setImageResource(getCheckedImageRes(weatherNotify));
        // Event 260201 is sent when the switch is turned on and 260202 when it is turned off.
        if (weatherNotify) {
            Analytics.submitEvent(getApplicationContext(), 260201, "天气预报");
        } else {
            Analytics.submitEvent(getApplicationContext(), 260202, "天气预报");
        }
    }

    // 天气预报桌面通知栏 显示
    public final void setShowNotifyWeather(final boolean showNotify) {
        // Only turning the bar on needs notification permission; turning it off always goes
        // through.
        if (showNotify && !NotifyStyle.areNotificationsEnabled(this)) {
            NotifyStyle.showPermissionDialog(this);
            return;
        }
        this.showNotifyWeather = showNotify;
        SettingsPrefs.putSettingBoolean("show_notity_weather", this.showNotifyWeather);
        if (this.showNotifyWeather) {
            // These are the same two drawables that getCheckedImageRes returns.
            weatherNotifyCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            weatherNotifyCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
        // The time service is restarted after every accepted change, once the new preference has
        // been written.
        TimeServiceHelper.restartTimeService(this);
    }

    public final void toggleShowNotifyWeather() {
        setShowNotifyWeather(!showNotifyWeather);
    }

    // 加入QQ群
    public final void joinQqGroup() {
        String uri = null;
        // The deeplink comes from the config response; the built-in URI below is used when the
        // config is missing or the deeplink is empty.
        if (AppConfigManager.getInstance().getResponse() != null && AppConfigManager.getInstance().getResponse().qqGroupConfig != null) {
            uri = AppConfigManager.getInstance().getResponse().qqGroupConfig.deeplinkUri;
        }
        if (TextUtils.isEmpty(uri)) {
            uri = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DQQ_GROUP_KEY_PLACEHOLDER";
        }
        // A null intent is reported as QQ not being installed. The analytics event below is sent
        // whether or not the launch happened.
        final Intent intent = IntentUtil.buildViewIntent(this, uri);
        if (intent != null) {
            startActivity(intent);
        } else {
            ToastUtils.showToastShort("请先安装手机QQ");
        }
        Analytics.submitEvent(this, 100187);
    }

    public void openNotificationMgr() {
        Intent i = new Intent(this, UISettingNotificationMgrAty.class);
        // NEW_TASK is added here and in openAbout, but not when opening the privacy settings.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    // 隐私设置
    public final void openPrivacySettings() {
        Intent i = new Intent(this, UISettingPrivacyActivity.class);
        startActivity(i);
    }

    /**
     * 关于我们
     */
    public final void openAbout() {
        Analytics.submitEvent(this, 240009);
        Intent i = new Intent(this, UISettingAboutAty.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * 分享宠物天气
     */
    public final void share(View v) {
        final List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        // The drawable is mutated before conversion, so the bitmap is made from a copy of its
        // state rather than the shared one.
        bitmapList.add(BitmapUtil.getBitmapFromDrawable(getResources().getDrawable(R.drawable.icon_share_app).mutate()));
        ShareContent shareContent = ShareContent.ofImageList("", "", bitmapList, true, 3);

        // Four error codes are attached to the content before the share popup is shown from the
        // clicked view.
        shareContent.textErrorCode = 100088;
        shareContent.imageErrorCode = 100089;
        shareContent.urlErrorCode = 100090;
        shareContent.miniErrorCode = 100091;
        SharePopupWindow.showForShareInfo(v, shareContent);
    }

    /**
     * 提交评价
     */
    public final void submitEvaluation() {
        // The analytics event is sent before the market intent, so it is counted even when no app
        // handles the URI and the toast is shown.
        try {
            Analytics.submitEvent(this, 240008);
            Uri uri = Uri.parse("market://details?id=com.example.petweather");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "未安装市场软件！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交建议
     */
    public final void submitSuggestion() {
        // Appearance settings are applied before the feedback screen opens; the title bar is 52dp
        // converted to pixels. The has_new_answer flag is cleared once the screen is launched.
        FeedbackAPI.setHistoryTextSize(14.0F);
        FeedbackAPI.setBackIcon(R.drawable.common_back_black);
        FeedbackAPI.setTranslucent(true);
        FeedbackAPI.setTitleBarHeight(DisplayUtil.dipToPixels(52.0F));
        FeedbackAPI.setUserNick(AccountManager.getInstance().getDisplayName());
        FeedbackAPI.openFeedbackActivity();

        // 清除新回复标记
        SettingsPrefs.putSettingBoolean("has_new_answer", false);
    }

    public final void openUrl(View view, String url) {
        // When JumpUrlControl reports the intent as consumed, the URL has already been handled and
        // nothing is started here.
        Intent intent = JumpUrlControl.buildJumpIntent(view.getContext(), url);
        if (!JumpUrlControl.isConsumedIntent(intent)) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.setting_notify:
                toggleNotify(); // 天气更新提醒
                break;
            case R.id.setting_weather_notify:
                toggleShowNotifyWeather(); // 显示天气通知栏
                break;
            case R.id.setting_interactive_sound:
                toggleInteractiveSound(); // 开启&关闭互动音效
                break;
            case R.id.setting_message_notify:
                openNotificationMgr();
                break;
            case R.id.setting_privacy_of_service:
                openUrl(v, AppConfig.GetInstance().getUrlPrivacyPolicy()); // 隐私政策
                break;
            case R.id.setting_terms_of_service:
                openUrl(v, AppConfig.GetInstance().getUrlTermsOfService()); // 服务条款
                break;
            case R.id.setting_submit_suggestion:
                submitSuggestion(); // 提交建议
                break;
            case R.id.setting_submit_evaluation:
                submitEvaluation(); // 提交评价
                break;
            case R.id.setting_about:
                openAbout(); // 关于
                break;
            case R.id.setting_share:
                share(v); // 分享应用
                break;
            case R.id.setting_open_source:
                openUrl(v, openSourceUrl); // 开源软件
                break;
            case R.id.setting_privacy_settings:
                openPrivacySettings(); // 隐私设置
                break;
            case R.id.join_qq_group:
                joinQqGroup(); // 加入QQ群
                break;
        }
    }

    /**
     * Maps a switch state to its slide drawable; the other toggles on this screen use it too.
     */
    public final int getCheckedImageRes(boolean checked) {
        if (checked) {
            return R.drawable.more_chk_checked_bg_slide;
        }
        return R.drawable.more_chk_unchecked_bg_slide;
    }
}
