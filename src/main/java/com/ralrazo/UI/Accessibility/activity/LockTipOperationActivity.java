package com.ralrazo.UI.Accessibility.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;

/**
 * Full-screen tip picked by the int extra MOBILE_PHONE_SYSTEM_TYPE. Type 0 and any value not
 * handled in refreshTipByType close the page at once.
 */
public class LockTipOperationActivity extends BaseActivity implements View.OnClickListener {
    public int systemType = 0;

    public ImageView llIcon;

    public ImageView changeIcon;

    public RelativeLayout clickLayout;

    public RelativeLayout textLayout;

    public RelativeLayout logoLayout;

    public LinearLayout llContainer;

    public TextView llTitle, title, appTitle, llText;

    public ImageView appIcon;

    public ImageView clickFinger;

    public RelativeLayout contentLayout;

    /**
     * Set only by showIconTip and showTextTip. While true, a tap on clickLayout no longer closes
     * the page.
     */
    public boolean tipShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locktip_operation);

        initView();
        // Must run after initView, because it reads systemType and the view fields that initView
        // fills.
        refreshTipByType();
    }

    public final void initView() {
        changeIcon = (ImageView) findViewById(R.id.activity_lock_tip_operator_change_icon);
        clickFinger = (ImageView) findViewById(R.id.activity_lock_tip_operator_click_finger);
        appIcon = (ImageView) findViewById(R.id.activity_lock_tip_operator_appicon);
        llIcon = (ImageView) findViewById(R.id.activity_lock_tip_operator_ll_iv);
        llTitle = (TextView) findViewById(R.id.activity_lock_tip_operator_ll_title_tv);
        title = (TextView) findViewById(R.id.activity_lock_tip_operator_title);
        appTitle = (TextView) findViewById(R.id.activity_lock_tip_operator_app_title);
        llText = (TextView) findViewById(R.id.activity_lock_tip_operator_ll_tv);
        llContainer = (LinearLayout) findViewById(R.id.activity_lock_tip_operator_ll);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_rl);
        clickLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_click);
        textLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_tv_rl);
        logoLayout = (RelativeLayout) findViewById(R.id.activity_lock_tip_operator_logo_rl);

        clickLayout.setOnClickListener(this);
        llText.setOnClickListener(this);

        try {
            // getIntExtra returns 0 when the extra is absent, and refreshTipByType then finishes
            // the activity.
            systemType = getIntent().getIntExtra("MOBILE_PHONE_SYSTEM_TYPE", 0);
            Log.e("mCurrentType1111", "" + systemType);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新提示页面
     */
    public final void refreshTipByType() {
        Log.e("mCurrentType", "" + systemType);
        // Any type not listed in this chain also ends in finish(), through the final else.
        if (systemType == 0) {    //手机类型不存在，直接关闭该activity
            finish();
        } else if (100 == systemType) {

            // Unlike showChangeIcon, this keeps the text container and hides the logo.
            contentLayout.setVisibility(View.VISIBLE);  // 显示外容器
            textLayout.setVisibility(View.VISIBLE);     // 显示内容器
            logoLayout.setVisibility(View.GONE);        // 不显示应用logo
            clickFinger.setVisibility(View.GONE);       // 不显示手指动画
            title.setText("开启权限后点击返回");

        } else if (102 == systemType) {   //miui 自启动权限
            showChangeIcon(R.drawable.lock_screen_tips_miui_self_started);

            // The title is set after showChangeIcon. Types 300 and 401 keep whatever title the
            // layout defines.
            title.setText(R.string.lock_tip_autostart_common);
        } else if (300 == systemType) {   //emui 提示
            showChangeIcon(R.drawable.lock_screen_tips_emui_else_all);

        } else if (303 == systemType) {   //emui 自启动权限
            showChangeIcon(R.drawable.lock_screen_tips_emui_else_all);
            title.setText(R.string.lock_tip_autostart_common);
        } else if (401 == systemType) {// flymeos 应用使用许可

            showChangeIcon(R.drawable.lock_screen_tips_flymeos_application_use);

        } else if (402 == systemType) {   //flymeos 自启动权限

            showIconTip(R.drawable.lock_screen_tips_flymeos_self_started);
            title.setText(R.string.lock_tip_autostart_common);
            clickFinger.setVisibility(View.GONE);   //不显示手指动画


        } else if (502 == systemType) {// vivo自启动权限
            showIconTip(R.drawable.lock_screen_tips_vivo_self_started);
            title.setText(R.string.lock_tip_autostart_common);
            clickFinger.setVisibility(View.GONE);   //不显示手指动画
        } else if (700 == systemType) {// 辅助功能提示

            showAppTip(R.drawable.lock_screen_tips_auxiliary_function);

        } else if (800 == systemType) {// 密码提示
            showTextTip(getString(R.string.lock_tip_password));
            clickFinger.setVisibility(View.GONE);   //不显示手指动画
        } else {
            finish();
        }
    }

    /**
     * Switches to the llContainer layout with an icon and no title text, and marks the tip as
     * shown.
     */
    public final void showIconTip(int iconres) {
        llContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        llIcon.setBackgroundResource(iconres);
        llTitle.setVisibility(View.GONE);
        tipShown = true;
    }

    /**
     * Same container as showIconTip, but shows text in place of the icon.
     */
    public final void showTextTip(String tip) {
        llContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        llIcon.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        llTitle.setText(tip);
        tipShown = true;
    }

    /**
     * The parameter shadows the changeIcon field, so the field is reached through this. tipShown
     * stays false.
     */
    public final void showChangeIcon(int changeIcon) {
        contentLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        this.changeIcon.setBackgroundResource(changeIcon);
    }

    /**
     * The image becomes the background of logoLayout. The app title, app icon and change icon are
     * hidden so they do not cover it.
     */
    public final void showAppTip(int changeIcon) {
        contentLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);

        logoLayout.setBackgroundResource(changeIcon);
        appTitle.setVisibility(View.GONE);
        appIcon.setVisibility(View.GONE);
        this.changeIcon.setVisibility(View.GONE);
    }


    @Override
    public void finish() {
        super.finish();
        // Every close path uses this fade-out exit, including the immediate finish for unknown
        // types.
        this.overridePendingTransition(0, R.anim.alphaout);
    }

    @Override
    public void onClick(View v) {
        // On clickLayout, a tap closes the page only if no icon or text tip is shown. Any other
        // registered view, such as llText, always closes it.
        if (v.getId() == clickLayout.getId()) {
            if (!tipShown) {
                finish();
            }
        } else
            finish();
    }
}
