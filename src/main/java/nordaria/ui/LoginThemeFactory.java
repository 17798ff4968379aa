/*
 * Builds the dialog-style theme for the one-click phone login screen and wires the row of
 * alternative login options shown inside it. createShanYanConfig inflates the loading and
 * other-login layouts, calls bindOtherLoginViews to attach click handlers and learn the row's
 * height, then sizes the dialog from that height and the screen width. Each click handler reports
 * an integer login type to the caller's OnLoginTypeListener. Most of those handlers first require
 * the agreement checkbox to be ticked; checkAgreement finds it by climbing to the root of the
 * clicked view's hierarchy and searching downward.
 */
package nordaria.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.util.ThrottleUtil;
import nordaria.utils.DisplayUtil;

/**
 * 获取登录主题
 */
public class LoginThemeFactory {

    /**
     * Alias for checkAgreement; it has the same toast side effect when the box is unticked.
     */
    public static boolean isAgreementAccepted(View view) {
        return LoginThemeFactory.checkAgreement(view);
    }

    // 服务协议 - 检查
    public static boolean checkAgreement(View view) {
        View currentView = view;
        ViewParent parent = currentView.getParent();
        // Climbs parent links until the parent is no longer a View, so currentView ends as the
        // topmost View of the window the clicked view belongs to, where the agreement checkbox can
        // be found.
        while (parent != null && parent instanceof View) {
            currentView = (View) parent;
            parent = currentView.getParent();
        }

        // Only the first checkbox found in the search counts. If no checkbox exists anywhere in
        // the tree, the check passes and returns true. Only a present but unticked box shows the
        // toast and blocks the action.
        CheckBox checkBox = findCheckBox(currentView);
        if (checkBox != null && !checkBox.isChecked()) {
            ToastUtils.showToastShort("请先勾选底部的用户服务协议以及隐私声明");
            return false;
        }
        return true;
    }

    /**
     * Depth-first, pre-order search that returns the view itself if it is a CheckBox, otherwise
     * the first CheckBox among its descendants in child order, or null when there is none or the
     * input is null.
     */
    public static CheckBox findCheckBox(View view) {
        if (view == null) {
            return null;
        }

        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Returns as soon as one child subtree yields a match, so later siblings are not
            // visited.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                CheckBox result = LoginThemeFactory.findCheckBox(child);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    // 登录 - 主题
    public static ShanYanUIConfig createShanYanConfig(final Context context, final OnLoginTypeListener listener) {
        // 登录 - 其他方式登录提示文本
        RelativeLayout.LayoutParams noNumberTextViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 230 dp top margin is converted to pixels for the current display density before the
        // view is centered horizontally.
        noNumberTextViewLayoutParams.setMargins(0, DisplayUtil.dpToPx(context, 230f), 0, 0);
        noNumberTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView noNumberTextView = new TextView(context);
        noNumberTextView.setLayoutParams(noNumberTextViewLayoutParams);
        noNumberTextView.setText("其他方式登录");
        noNumberTextView.setTextColor(Color.parseColor("#3a404c"));
        noNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // 登录 - 加载中布局
        RelativeLayout dialoglayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shanyan_demo_dialog_layout, null);
        // The loading overlay fills the whole dialog and starts hidden. It is handed to the
        // builder below through setLoadingView.
        dialoglayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        dialoglayout.setVisibility(View.GONE);

        // 登录 - 其他登录方式布局
        RelativeLayout otherLoginView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_login_item, null);

        // 登录 - 其他登录方式布局 - 坐标
        RelativeLayout.LayoutParams oherLoginViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the alternative-login row 190 dp from the top of the dialog, centered
        // horizontally, before it is added as a custom view.
        oherLoginViewLayoutParams.setMargins(0, DisplayUtil.dpToPx(context, 190f), 0, 0);
        oherLoginViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginView.setLayoutParams(oherLoginViewLayoutParams);

        // 登录 - 其他方式登录
        final int otherLoginViewHeight = LoginThemeFactory.bindOtherLoginViews(otherLoginView, listener);

        // 登录 - 图 - 登录界面背景图
        Drawable backgroundImage = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);
        // 登录 - 图 - 返回按钮
        Drawable backButtonImage = context.getResources().getDrawable(R.drawable.shanyan_demo_return_bg);
        // 登录 - 图 - 图标
        Drawable iconImage = context.getResources().getDrawable(R.drawable.icon);
        // 登录 - 图 - 登录按钮背景图
        Drawable loginImage = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        // 登录 - 图 - 协议
        Drawable unCheckedImage = context.getResources().getDrawable(R.drawable.shanyan_demo_uncheck_image);
        Drawable checkedImage = context.getResources().getDrawable(R.drawable.shanyan_demo_check_image);

        // The dialog is 66 narrower than the screen width that DisplayUtil reports. Its height is
        // the other-login row height plus 360. Because bindOtherLoginViews currently returns 88,
        // the height is 448, and the 0, 0 offsets leave the dialog at its default position.
        int width = DisplayUtil.getScreenWidth(context, true) - 66;
        // 小窗口
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, width, otherLoginViewHeight + 360, 0, 0, false)
                // 设置授权界面的背景图
                .setAuthBGImgPath(backgroundImage)
                // 设置授权登录界面弹出框以外部分弹暗时的透明度（0到1）
                .setDialogDimAmount(0.6f)
                // 设置授权界面的activity进出动画
                .setActivityTranslateAnim("0", "0")
                // 设置导航栏的颜色
                .setNavColor(Color.parseColor("#ffffff"))
                // 设置导航栏标题的内容
                .setNavText("")
                // 设置导航栏标题字体颜色
                .setNavTextColor(0xff080808)
                // 设置导航栏返回按钮图片
                .setNavReturnImgPath(backButtonImage)
                // 设置导航栏返回按钮的宽度
                .setNavReturnBtnWidth(14)
                // 设置导航栏返回按钮的高度
                .setNavReturnBtnHeight(14)
                //设置导航栏返回按钮的相对于屏幕右边的偏移
                .setNavReturnBtnOffsetRightX(14)
                // 设置logo图片
                .setLogoImgPath(iconImage)
                // 设置logo的宽度
                .setLogoWidth(108)
                // 设置logo的高度
                .setLogoHeight(45)
                // 设置logo相对于屏幕上边的偏移
                .setLogoOffsetY(25)
                // 设置logo隐藏（默认显示false，隐藏true）
                .setLogoHidden(false)
                // 设置号码栏字体颜色
                .setNumberColor(0xffffa0b8)
                // 设置号码栏相对于屏幕上边的偏移
                .setNumFieldOffsetY(74)
                //设置号码栏字体大小
                .setNumberSize(18)
                // 设置登录按钮的文字
                .setLogBtnText("一键登录")
                // 设置登录按钮文字的颜色
                .setLogBtnTextColor(0xffffffff)
                // 设置登录按钮背景
                .setLogBtnImgPath(loginImage)
                // 设置登录按钮相对于屏幕的上边的偏移
                .setLogBtnOffsetY(140)
                // 设置登录按钮文字的大小
                .setLogBtnTextSize(15)
                // 设置登录按钮的宽度
                .setLogBtnWidth(250)
                // 设置登录按钮的高度
                .setLogBtnHeight(42)

                // 协议栏组件
                // 设置隐私条款协议1号
                .setAppPrivacyOne("用户服务协议", AppConfig.GetInstance().getUrlTermsOfService())
                // 设置隐私条款协议2号
                .setAppPrivacyTwo("隐私声明", AppConfig.GetInstance().getUrlPrivacyPolicy())
                // 设置协议栏字体颜色
                .setAppPrivacyColor(0xffdddddd, 0xffffa0b8)
                // 设置协议栏相对于底部的偏移
                .setPrivacyOffsetBottomY(20)
                // 设置隐私条款的未选中按钮
                .setUncheckedImgPath(unCheckedImage)
                // 设置隐私条款的选中按钮
                .setCheckedImgPath(checkedImage)
                // 设置隐私条款复选框是否被选中（默认false）
                .setPrivacyState(false)
                // 设置隐私条款协议相对于复选框的偏移
                .setPrivacyOffsetX(12)
                // 设置授权界面slogan的文字颜色
                .setSloganTextColor(0xffdddddd)
                // Slogan Y上偏移距离
                .setSloganOffsetY(104)
                // 设置授权界面slogan文字大小
                .setSloganTextSize(9)

                // 设置加载中视图
                .setLoadingView(dialoglayout)
                // 添加自定义视图
                .addCustomView(otherLoginView, false, false, null)
                .build();

        return uiConfig;
    }

    // 登录 - 其他登录方式
    public static int bindOtherLoginViews(RelativeLayout relativeLayout, final OnLoginTypeListener listener) {
        // These ids must exist in the inflated layout; a missing one makes findViewById return
        // null, and the setOnClickListener calls below would then throw.
        TextView changeToSmsTextView = relativeLayout.findViewById(R.id.change_to_sms_login);
        View wxLoginView = relativeLayout.findViewById(R.id.layoutLoginWX);
        View qqLoginView = relativeLayout.findViewById(R.id.layoutLoginQQ);
        View wbLoginView = relativeLayout.findViewById(R.id.layoutLoginWB);

        changeToSmsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 switches to SMS login. It is sent immediately, with neither the throttle
                // nor the agreement check that the other three options apply.
                listener.onLoginType(1);
            }
        });

        wxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat click is dropped before the agreement check, so no toast and no
                // callback happen for it. The same guard order is used for the QQ and WB handlers
                // below.
                if (ThrottleUtil.isRapidCall()) {
                    return;
                }
                // 服务协议 - 检查
                if (LoginThemeFactory.isAgreementAccepted(v)) {
                    listener.onLoginType(3);
                }
            }
        });

        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThrottleUtil.isRapidCall()) {
                    return;
                }
                // 服务协议 - 检查
                if (LoginThemeFactory.isAgreementAccepted(v)) {
                    listener.onLoginType(2);
                }
            }
        });

        wbLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThrottleUtil.isRapidCall()) {
                    return;
                }
                // 服务协议 - 检查
                if (LoginThemeFactory.isAgreementAccepted(v)) {
                    listener.onLoginType(4);
                }
            }
        });

        // Reads the last saved login type, defaulting to 0, and reveals the hint next to the
        // matching option. It uses the same codes the click handlers send: 2 for QQ, 3 for WX and
        // 4 for WB. For example, a stored 3 makes tvHintWX visible; 0, 1 or any other value shows
        // no hint.
        int type = SettingsPrefs.getSettingInt("login_type", 0);
        switch (type){
            case 2:// QQ
                relativeLayout.findViewById(R.id.tvHintQQ).setVisibility(View.VISIBLE);
                break;
            case 3:// 微信
                relativeLayout.findViewById(R.id.tvHintWX).setVisibility(View.VISIBLE);
                break;
            case 4:// 微博
                relativeLayout.findViewById(R.id.tvHintWB).setVisibility(View.VISIBLE);
                break;
        }

        // This fixed value is taken as the row's height and added to the dialog height in
        // createShanYanConfig, so changing the row's layout size needs this number updated to
        // match.
        return 88;
    }

    /**
     * Receives the chosen login type code: 1 for SMS, 2 for QQ, 3 for WX, 4 for WB.
     */
    public interface OnLoginTypeListener {
        void onLoginType(int type);
    }
}
