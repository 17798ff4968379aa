/*
 * Turns the SDK's privacy configuration into one line of agreement text with a coloured, clickable
 * span for each agreement, and places that text's container in a RelativeLayout. setPrivacyText
 * orders the agreement list and joins head text, names, middle texts and tail into the static
 * privacyBuilder. It wraps the result in the static spannedText and calls addPrivacySpan for each
 * name, whose PrivacySpan passes taps to listeners read from SdkConfig. It then calls
 * layoutPrivacyView, which turns dp offsets into margins and alignment rules, with -1 meaning
 * unset. Both static fields are replaced on every call, and spannedText is emptied when the call
 * ends.
 */
package nordaria.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.AuthPageActionListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;
import com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener;
import com.chuanglan.shanyan_sdk.tool.ConfigPrivacyBean;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import nordaria.constants.SdkConfig;
import nordaria.util.ActivityLauncher;
import nordaria.util.LogUtil;
import nordaria.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyTextBuilder {

    /**
     * Plain joined text of the latest setPrivacyText call; it is replaced on each call and shared
     * by every caller of the class.
     */
    public static StringBuilder privacyBuilder;
    /**
     * Spannable copy of privacyBuilder that carries the click and colour spans; the finally block
     * of setPrivacyText empties its text and spans.
     */
    public static SpannableStringBuilder spannedText;

    /**
     * dp转换成px
     *
     * @param dpValue dp
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values, e.g.
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 添加可点击文字片段
     */
    public static void addPrivacySpan(Context context, SpannableStringBuilder spanned, String spanString, int spanColor, boolean isunderLine,
                                      final View.OnClickListener listener) {


        // Does nothing when either the full text or the fragment is empty.
        if (!TextUtils.isEmpty(spanned) && !spanString.isEmpty()) {
            // Only the first occurrence is marked; in setPrivacyText each fragment was appended to
            // the text just before, so indexOf finds it.
            int start = spanned.toString().indexOf(spanString);
            int end = start + spanString.length();
            // 设置 Span 和点击事件
            spanned.setSpan(new PrivacySpan(context, isunderLine, listener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The colour span covers the same start and end as the click span.
            spanned.setSpan(
                    new ForegroundColorSpan(spanColor),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
    }

    /**
     * 自定义点击条款样式
     * 继承自 ClickableSpan 来自定义 Span，画笔颜色设为透明并按需显示下划线
     */
    public static class PrivacySpan extends ClickableSpan {


        /**
         * Read on every redraw by updateDrawState to switch the underline on or off.
         */
        public boolean underlined;

        /**
         * Receives the tapped widget from onClick; setPrivacyText passes a handler that notifies
         * the SdkConfig listeners.
         */
        public View.OnClickListener listener;

        public PrivacySpan(Context context, boolean isunderLine, View.OnClickListener listener) {
            this.underlined = isunderLine;
            this.listener = listener;
        }

        /**
         * Runs the listener first and only then, for a TextView, clears the highlight colour.
         */
        @Override
        public void onClick(View widget) {
            // 调用处理点击事件
            listener.onClick(widget);
            if (widget instanceof TextView) {
                TextView tv = (TextView) widget;
                tv.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
            }

        }

        /**
         * Starts from the default link styling applied by super, then overrides the underline, the
         * paint colour and the shadow.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            try {
                if (underlined) {
                    ds.setUnderlineText(true);  // 设置显示下划线
                } else {
                    ds.setUnderlineText(false);  // 不显示下划线
                }
                // The paint colour is set fully transparent after super has applied its link
                // colour.
                int color = Color.TRANSPARENT;
                ds.setColor(color);
                ds.clearShadowLayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置隐私协议控件位置，偏移值为-1表示未设置该偏移
     *
     * @param privacyTopYOffset    布局在垂直方向上的偏移量 单位dp
     * @param privacyBottomYOffset 布局在底部的偏移量 单位dp
     * @param privacyOffsetX       文本在水平方向上的偏移量
     */
    public static void layoutPrivacyView(Context context, View privacyTextView, float privacyTopYOffset, float
            privacyBottomYOffset, float privacyOffsetX, ShanYanUIConfig config) {
        // The view's current params serve only as the size source; width and height are forced to
        // wrap content before being copied.
        ViewGroup.LayoutParams layoutParams = privacyTextView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams privacyTextViewLayoutParams = null;
        // A fresh MarginLayoutParams starts with zero margins, so only the case chosen below sets
        // them.
        ViewGroup.MarginLayoutParams topMarginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        // privacyBottomY holds the top offset in px and is used only as a top margin; both offsets
        // are converted even when unused.
        int privacyBottomY = dpToPx(context, privacyTopYOffset);
        int privacyBottomDp = dpToPx(context, privacyBottomYOffset);
        int privacyOffsetXIntPx = dpToPx(context, privacyOffsetX);
        // There are four cases, chosen by which of X and top offset are -1. For example, X = -1,
        // top = -1, bottom = 20 gives margins (0, 0, 0, 20 dp in px), so the view sits above the
        // parent's bottom edge. Whenever a top offset is set, the bottom offset is ignored.
        if (privacyOffsetX == -1 && privacyTopYOffset == -1) {
            topMarginLayoutParams.setMargins(0, 0, 0, privacyBottomDp);
        } else if (privacyOffsetX != -1 && privacyTopYOffset == -1) {
            topMarginLayoutParams.setMargins(privacyOffsetXIntPx, 0, 0, privacyBottomDp);
        } else if (privacyOffsetX == -1 && privacyTopYOffset != -1) {
            topMarginLayoutParams.setMargins(0, privacyBottomY, 0, 0);
        } else if (privacyOffsetX != -1 && privacyTopYOffset != -1) {
            topMarginLayoutParams.setMargins(privacyOffsetXIntPx, privacyBottomY, 0, 0);
        }
        // Copying into RelativeLayout params keeps the margins just set, but each case below
        // overwrites the left and right margins.
        privacyTextViewLayoutParams = new RelativeLayout.LayoutParams(topMarginLayoutParams);
        if (privacyOffsetX == -1 && privacyTopYOffset == -1) {
            // With neither offset set, fixed margins of 40 dp left and 60 dp right apply, and the
            // view is centred horizontally against the parent bottom.
            privacyTextViewLayoutParams.leftMargin = dpToPx(context, 40);
            privacyTextViewLayoutParams.rightMargin = dpToPx(context, 60);
            privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            privacyTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (privacyOffsetX != -1 && privacyTopYOffset == -1) {
            // A set X offset becomes both the left and the right margin; the config chooses
            // centring or left alignment, and a null config falls back to left.
            privacyTextViewLayoutParams.leftMargin = dpToPx(context, privacyOffsetX);
            privacyTextViewLayoutParams.rightMargin = dpToPx(context, privacyOffsetX);
            privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (config != null) {
                if (config.isPrivacyGravityHorizontalCenter()) {
                    privacyTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            } else {
                privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else if (privacyOffsetX == -1 && privacyTopYOffset != -1) {
            // Same fixed side margins as the default case, but anchored to the parent top, with
            // the top offset as the top margin.
            privacyTextViewLayoutParams.leftMargin = dpToPx(context, 40);
            privacyTextViewLayoutParams.rightMargin = dpToPx(context, 60);
            privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            privacyTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (privacyOffsetX != -1 && privacyTopYOffset != -1) {
            // Top-anchored version of the X-offset case, using the same centring choice and the
            // same null-config fallback.
            privacyTextViewLayoutParams.leftMargin = dpToPx(context, privacyOffsetX);
            privacyTextViewLayoutParams.rightMargin = dpToPx(context, privacyOffsetX);
            privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (config != null) {
                if (config.isPrivacyGravityHorizontalCenter()) {
                    privacyTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            } else {
                privacyTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

        }
        // A configured width other than -1 replaces wrap content with a fixed width, converted
        // from dp to px.
        if (config != null) {
            if (config.getPrivacyWidth() != -1) {
                privacyTextViewLayoutParams.width = dpToPx(context, config.getPrivacyWidth());
            }
        }
        // Assigned last, once margins, rules and width are final.
        privacyTextView.setLayoutParams(privacyTextViewLayoutParams);
    }

    /**
     * Builds the agreement text, installs one clickable span per agreement, positions
     * privacy_parent and shows the text in mPrivacyText; any exception is printed and swallowed,
     * and the static text is still cleared.
     */
    public static void setPrivacyText(ShanYanUIConfig config, Context context, final TextView mPrivacyText, String
            name_operator, String url_operator, int unify_nav_color, int privacy_nav_color, View privacy_parent, int
            privacy_offset_y, int privacy_offset_y_bottom, int privacy_offset_x, final String prefix) {
        try {
            // The operator agreement comes first unless the config puts it last; the configured
            // extra agreements follow in their given order.
            List<ConfigPrivacyBean> privacyBeanList = new ArrayList<>();
            //运营商协议
            if (!config.isOperatorPrivacyAtLast()) {
                // When placed first, the operator entry carries the config's first middle text
                // after its name.
                privacyBeanList.add(new ConfigPrivacyBean(name_operator, url_operator, unify_nav_color, config.getPrivacyTextMidOne()));
            }
            //自定义协议
            if (config.getMorePrivacy() != null) {
                privacyBeanList.addAll(config.getMorePrivacy());
            }
            //运营商协议
            if (config.isOperatorPrivacyAtLast()) {
                // When placed last, the operator entry gets an empty middle text, so only the tail
                // text follows its name.
                privacyBeanList.add(new ConfigPrivacyBean(name_operator, url_operator, unify_nav_color, ""));
            }
            String privacyTextHead;
            String privacyTextEnd;
            //如果自定义协议头部文字、尾部文字都为空
            if (StringUtil.isEmpty(config.getPrivacyTextHead()) && StringUtil.isEmpty(config.getPrivacyTextEnd())) {
                String appName = AppInfoHelper.getAppName(context);
                privacyTextHead = "同意";
                // For example, an app named Demo gives the tail 并授权Demo获取本机号码.
                privacyTextEnd = "并授权" + appName + "获取本机号码";
            } else {
                privacyTextHead = config.getPrivacyTextHead();
                privacyTextEnd = config.getPrivacyTextEnd();
            }
            // The static builder is replaced, not appended to, so each call starts from an empty
            // text.
            privacyBuilder = new StringBuilder();
            privacyBuilder.append(privacyTextHead);
            for (int i = 0; i < privacyBeanList.size(); i++) {
                String beforeName = "";
                String afterName = "";
                String itemName = "";
                // Book-title marks 《》 wrap each name unless the config hides them.
                if (config.isPrivacySmhHidden()) {
                    beforeName = "";
                    afterName = "";
                    itemName = privacyBeanList.get(i).getName();
                } else {
                    beforeName = "《";
                    afterName = "》";
                    itemName = privacyBeanList.get(i).getName();
                }
                // Each entry adds its wrapped name and then its middle text. For example, head 同意,
                // names A and B with middle texts 和 and empty, and tail X give 同意《A》和《B》X.
                privacyBuilder.append(beforeName + itemName + afterName).append(privacyBeanList.get(i).getMidStr());
            }
            privacyBuilder.append(privacyTextEnd);
            spannedText = new SpannableStringBuilder(privacyBuilder.toString());
            // This second pass rebuilds each name exactly as the first pass did, because
            // addPrivacySpan finds the span range by searching for that text.
            for (int i = 0; i < privacyBeanList.size(); i++) {
                String beforeName = "";
                String afterName = "";
                String itemName = "";
                if (config.isPrivacySmhHidden()) {
                    beforeName = "";
                    afterName = "";
                    itemName = privacyBeanList.get(i).getName();
                } else {
                    beforeName = "《";
                    afterName = "》";
                    itemName = privacyBeanList.get(i).getName();
                }
                String name = beforeName + itemName + afterName;
                // An entry colour of 0 falls back to unify_nav_color.
                int privacyColor = privacyBeanList.get(i).getColor();
                String privacyUrl = privacyBeanList.get(i).getUrl();
                // The entry's title, not its name, is what the listeners and the privacy page
                // receive.
                String privacyName = privacyBeanList.get(i).getTitle();
                boolean underline = config.isPrivacyNameUnderline();
                // index is the position in the ordered list, so the operator entry is 0 or the
                // last index depending on the config.
                final int index = i;
                addPrivacySpan(context, spannedText, name,
                        privacyColor == 0 ? unify_nav_color : privacyColor, underline, new View.OnClickListener() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    // Listeners are read from SdkConfig at tap time, not when the
                                    // span is built.
                                    OnClickPrivacyListener onClickPrivacyListener = SdkConfig.onClickPrivacyListener;
                                    if (onClickPrivacyListener != null) {
                                        // Appending an empty string turns a null title into the
                                        // text null.
                                        onClickPrivacyListener.getOnClickPrivacyStatus(index, privacyName + "", prefix);
                                    }
                                    AuthPageActionListener authPageActionListener = SdkConfig.authPageActionListener;
                                    if (authPageActionListener != null) {
                                        // The title and the prefix are joined with a vertical bar.
                                        authPageActionListener.setAuthPageActionListener(1, index, privacyName + "|" + prefix);
                                    }
                                    PricacyOnClickListener privacyOnClickListener = SdkConfig.privacyOnClickListener;
                                    if (privacyOnClickListener != null) {
                                        privacyOnClickListener.onClick(privacyUrl, privacyName);

                                    }
                                    // Opening the page does not depend on the listeners; every
                                    // enabled path runs on each tap.
                                    if (config.isPrivacyActivityEnabled()) {
                                        ActivityLauncher.openPrivacyPage(context, privacyUrl, privacyName);
                                    }

                                } catch (Exception e) {
                                    // Exceptions from the listeners or the page launch are printed
                                    // and logged and do not leave the click handler.
                                    e.printStackTrace();
                                    LogUtil.error("ExceptionShanYanTask", "clickableSpan1 Exception_e=", e);
                                }
                            }
                        });
            }

            // Layout is applied to privacy_parent, not to mPrivacyText; the int offsets widen to
            // float, so -1 still means unset.
            layoutPrivacyView(context, privacy_parent, privacy_offset_y, privacy_offset_y_bottom, privacy_offset_x,
                    config);
            // LinkMovementMethod is what routes taps on the text to PrivacySpan.onClick.
            mPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyText.setTextColor(privacy_nav_color);
            mPrivacyText.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明色
            // Left gravity when the config asks for it, otherwise centred.
            if (config.isPrivacyOffsetGravityLeft()) {
                mPrivacyText.setGravity(Gravity.LEFT);
            } else {
                mPrivacyText.setGravity(Gravity.CENTER);
            }
            mPrivacyText.setText(spannedText);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure and empties the shared static text and its spans once
            // setText has been called.
            if (spannedText != null) {
                spannedText.clear();
                spannedText.clearSpans();
            }
        }
    }
}
