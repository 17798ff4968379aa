/*
 * Builds the one-line consent text shown under the phone-number login button and places its
 * container view. setupPrivacyText joins an operator agreement and up to three extra clause names
 * into one string, with 《》 around each name unless those marks are hidden. It attaches a clickable
 * span to each name, sets up the TextView and calls applyPrivacyLayout to position the container.
 * A tap on a name goes through onPrivacyClick to dispatchPrivacyClick, which notifies the
 * listeners held in SdkConfig and may open the in-app privacy page. The click path reads the
 * static config, context and bizId that setupPrivacyText stores, so setup must run before any tap.
 */
package nordaria.privacy;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.AuthPageActionListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;
import com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import nordaria.constants.SdkConfig;
import nordaria.utils.ActivityLauncher;
import nordaria.utils.DisplayUtil;
import nordaria.utils.LogUtil;
import nordaria.utils.StringUtil;

public class PrivacyTextHelper {
    /**
     * UI options from the most recent setupPrivacyText call; dispatchPrivacyClick reads it later
     * to decide whether to open the privacy activity.
     */
    public static ShanYanUIConfig config;
    /**
     * Connector-plus-name fragment for each optional clause, rebuilt on every setup call; an empty
     * string means that clause is not shown, and the span code checks this to decide which spans
     * to set.
     */
    public static String clauseText1;
    public static String clauseText2;
    public static String clauseText3;
    /**
     * Full sentence assembled from the head text, the operator and clause fragments, and the end
     * text; the span offsets are found by searching this string.
     */
    public static String privacyText;
    /**
     * Context saved during setup and used later by dispatchPrivacyClick to start the privacy
     * activity.
     */
    public static Context context;
    /**
     * Shared builder that holds the text and its spans; it is emptied in the finally block of
     * setupPrivacyText after the text is set.
     */
    public static SpannableStringBuilder privacySpannable;
    /**
     * Business id from the latest setup, passed with each click to the privacy and page-action
     * listeners.
     */
    public static String bizId;
    /**
     * Converts dp to pixels, rounding to the nearest whole pixel by adding 0.5 before truncating;
     * for example, 16 dp at density 2.75 gives 44.0 + 0.5 = 44.5, which truncates to 44.
     */
    public static int dipToPx(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Positions the privacy container inside a RelativeLayout parent, using -1 for offsetX and
     * offsetY to mean not set. An unset Y anchors the view to the parent bottom, with
     * offsetBottomY as its bottom margin. A set Y anchors it to the top with that top margin. An
     * unset X uses fixed side margins of 40 and 60 dp and centres the view. A set X uses offsetX
     * on both sides and aligns the view left, unless the config asks for horizontal centring.
     */
    public static void applyPrivacyLayout(Context context, View view, float offsetY, float offsetBottomY, float offsetX, ShanYanUIConfig shanYanUIConfig) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // -2 is WRAP_CONTENT, so the view sizes to its text unless a privacy width is configured
        // below.
        layoutParams.width = -2;
        layoutParams.height = -2;
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        // All three offsets are converted even when they are -1; the converted value is only used
        // in branches where that offset is set.
        int offsetYPx = dipToPx(context, offsetY);
        int offsetBottomYPx = dipToPx(context, offsetBottomY);
        int offsetXPx = dipToPx(context, offsetX);
        // -1 means the offset is not set
        if (offsetX == -1.0d && offsetY == -1.0d) {
            // Both offsets unset, so only the bottom margin is used; for example, offsetBottomY 20
            // gives a bottom margin of 20 dp in pixels, and the left and right margins are
            // replaced by 40 dp and 60 dp below.
            marginLayoutParams.setMargins(0, 0, 0, offsetBottomYPx);
        } else if (offsetX != -1.0d && offsetY == -1.0d) {
            marginLayoutParams.setMargins(offsetXPx, 0, 0, offsetBottomYPx);
        } else if (offsetX == -1.0d && offsetY != -1.0d) {
            marginLayoutParams.setMargins(0, offsetYPx, 0, 0);
        } else if (offsetX != -1.0d && offsetY != -1.0d) {
            marginLayoutParams.setMargins(offsetXPx, offsetYPx, 0, 0);
        }
        // Building RelativeLayout params from the margin params keeps the top and bottom margins
        // chosen above, while the left and right margins are overwritten next.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        // Second pass over the same four cases, adding anchoring rules. Rule 12 is
        // ALIGN_PARENT_BOTTOM, 10 is ALIGN_PARENT_TOP, 14 is CENTER_HORIZONTAL and 9 is
        // ALIGN_PARENT_LEFT.
        if (offsetX == -1.0d && offsetY == -1.0d) {
            relativeParams.leftMargin = DisplayUtil.dpToPx(context, 40.0f);
            relativeParams.rightMargin = DisplayUtil.dpToPx(context, 60.0f);
            relativeParams.addRule(12);
            relativeParams.addRule(14);
        } else if (offsetX != -1.0d && offsetY == -1.0d) {
            // With X set, the same offsetX margin is applied on both sides, so a centred block
            // stays symmetric and a left-aligned one keeps an equal right margin.
            relativeParams.leftMargin = DisplayUtil.dpToPx(context, offsetX);
            relativeParams.rightMargin = DisplayUtil.dpToPx(context, offsetX);
            relativeParams.addRule(12);
            // A null config counts as not centred, so the view falls back to left alignment.
            if (shanYanUIConfig != null && shanYanUIConfig.isPrivacyGravityHorizontalCenter()) {
                relativeParams.addRule(14);
            } else {
                relativeParams.addRule(9);
            }
        } else if (offsetX == -1.0d && offsetY != -1.0d) {
            relativeParams.leftMargin = DisplayUtil.dpToPx(context, 40.0f);
            relativeParams.rightMargin = DisplayUtil.dpToPx(context, 60.0f);
            relativeParams.addRule(10);
            relativeParams.addRule(14);
        } else if (offsetX != -1.0d && offsetY != -1.0d) {
            relativeParams.leftMargin = DisplayUtil.dpToPx(context, offsetX);
            relativeParams.rightMargin = DisplayUtil.dpToPx(context, offsetX);
            relativeParams.addRule(10);
            if (shanYanUIConfig != null && shanYanUIConfig.isPrivacyGravityHorizontalCenter()) {
                relativeParams.addRule(14);
            } else {
                relativeParams.addRule(9);
            }
        }
        // A configured privacy width, given in dp, replaces WRAP_CONTENT; -1 leaves the width
        // wrapping its content.
        if (!(shanYanUIConfig == null || shanYanUIConfig.getPrivacyWidth() == -1)) {
            relativeParams.width = DisplayUtil.dpToPx(context, shanYanUIConfig.getPrivacyWidth());
        }
        view.setLayoutParams(relativeParams);
    }

    /**
     * Builds the privacy sentence, attaches one clickable span per shown agreement, styles the
     * TextView and positions privacyLayout. Any exception is caught and printed, so a failure
     * leaves the TextView without the new text instead of crashing the auth page. The clause name
     * parameters must occur in the text built from the config's clause names, because spans are
     * placed by searching privacyText for them.
     */
    public static void setupPrivacyText(ShanYanUIConfig shanYanUIConfig, Context context, TextView textView, String operatorName, String clauseName1, String clauseName2, String clauseName3, String operatorUrl, String clauseUrl1, String clauseUrl2, String clauseUrl3, int linkColor, int textColor, View privacyLayout, int offsetY, int offsetBottomY, int offsetX, String bizId) {
        try {
            // The statics are written first so that spans tapped later report this call's context,
            // config and bizId.
            PrivacyTextHelper.context = context;
            config = shanYanUIConfig;
            PrivacyTextHelper.bizId = bizId;
            // Default connector before the second clause; the custom branch overwrites it.
            String textMidTwo = "、";
            String textMidOne;
            String textEnd;
            String textHead;
            String textMidThree;
            // Default wording when no custom privacy text is configured
            if (StringUtil.isEmpty(shanYanUIConfig.getPrivacyTextHead()) && StringUtil.isEmpty(shanYanUIConfig.getPrivacyTextMidOne()) && StringUtil.isEmpty(shanYanUIConfig.getPrivacyTextMidTwo()) && StringUtil.isEmpty(shanYanUIConfig.getPrivacyTextMidThree()) && StringUtil.isEmpty(shanYanUIConfig.getPrivacyTextEnd())) {
                textMidOne = "和";
                textEnd = "并授权" + AppInfoHelper.getOperatorName(context) + "获取本机号码";
                textHead = "同意";
                textMidThree = "、";
            } else {
                // If any one of the five wording parts is customised, all five come from the
                // config, including parts left empty there.
                textMidOne = shanYanUIConfig.getPrivacyTextMidOne();
                textMidTwo = shanYanUIConfig.getPrivacyTextMidTwo();
                textMidThree = shanYanUIConfig.getPrivacyTextMidThree();
                textHead = shanYanUIConfig.getPrivacyTextHead();
                textEnd = shanYanUIConfig.getPrivacyTextEnd();
            }
            // Four layouts come from two flags: whether the 《》 marks are hidden, and whether the
            // operator agreement comes after the clauses instead of first.
            if (!shanYanUIConfig.isPrivacySmhHidden()) {
                if (!shanYanUIConfig.isOperatorPrivacyAtLast()) {
                    if (StringUtil.isNotBlank(shanYanUIConfig.getClauseName())) {
                        // Operator-first form: each fragment is its connector followed by the
                        // bracketed name, for example 和《B》, so the fragments append directly after
                        // 《operator》.
                        clauseText1 = textMidOne + "《" + shanYanUIConfig.getClauseName() + "》";
                    } else {
                        clauseText1 = "";
                    }
                    if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameTwo())) {
                        clauseText2 = textMidTwo + "《" + shanYanUIConfig.getClauseNameTwo() + "》";
                    } else {
                        clauseText2 = "";
                    }
                    if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameThree())) {
                        clauseText3 = textMidThree + "《" + shanYanUIConfig.getClauseNameThree() + "》";
                    } else {
                        clauseText3 = "";
                    }
                    // With defaults and clauses A and B, this gives 同意《Op》和《A》、《B》 followed by the
                    // end text, while an empty clauseText3 adds nothing.
                    privacyText = textHead + "《" + operatorName + "》" + clauseText1 + clauseText2 + clauseText3 + textEnd;
                } else {
                    if (StringUtil.isNotBlank(shanYanUIConfig.getClauseName())) {
                        // Operator-last form: the connector comes after each name instead, so the
                        // last clause's connector sits right before 《operator》.
                        clauseText1 = "《" + shanYanUIConfig.getClauseName() + "》" + textMidOne;
                    } else {
                        clauseText1 = "";
                    }
                    if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameTwo())) {
                        clauseText2 = "《" + shanYanUIConfig.getClauseNameTwo() + "》" + textMidTwo;
                    } else {
                        clauseText2 = "";
                    }
                    if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameThree())) {
                        clauseText3 = "《" + shanYanUIConfig.getClauseNameThree() + "》" + textMidThree;
                    } else {
                        clauseText3 = "";
                    }
                    privacyText = textHead + clauseText1 + clauseText2 + clauseText3 + "《" + operatorName + "》" + textEnd;
                }
            } else if (!shanYanUIConfig.isOperatorPrivacyAtLast()) {
                // Same two orderings without the 《》 marks; the names are joined to their
                // connectors directly.
                if (StringUtil.isNotBlank(shanYanUIConfig.getClauseName())) {
                    clauseText1 = textMidOne + shanYanUIConfig.getClauseName();
                } else {
                    clauseText1 = "";
                }
                if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameTwo())) {
                    clauseText2 = textMidTwo + shanYanUIConfig.getClauseNameTwo();
                } else {
                    clauseText2 = "";
                }
                if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameThree())) {
                    clauseText3 = textMidThree + shanYanUIConfig.getClauseNameThree();
                } else {
                    clauseText3 = "";
                }
                privacyText = textHead + operatorName + clauseText1 + clauseText2 + clauseText3 + textEnd;
            } else {
                if (StringUtil.isNotBlank(shanYanUIConfig.getClauseName())) {
                    clauseText1 = shanYanUIConfig.getClauseName() + textMidOne;
                } else {
                    clauseText1 = "";
                }
                if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameTwo())) {
                    clauseText2 = shanYanUIConfig.getClauseNameTwo() + textMidTwo;
                } else {
                    clauseText2 = "";
                }
                if (StringUtil.isNotBlank(shanYanUIConfig.getClauseNameThree())) {
                    clauseText3 = shanYanUIConfig.getClauseNameThree() + textMidThree;
                } else {
                    clauseText3 = "";
                }
                privacyText = textHead + clauseText1 + clauseText2 + clauseText3 + operatorName + textEnd;
            }
            // A new builder is created on each call, so spans from an earlier call are not carried
            // over.
            privacySpannable = new SpannableStringBuilder();
            privacySpannable.append(privacyText);
            // Span for the operator agreement; its clicks report privacy index 0, and the clause
            // spans report 1 to 3.
            ClickableSpan operatorSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        onPrivacyClick(operatorUrl, operatorName, 1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logException("ExceptionShanYanTask", "clickableSpan1 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    try {
                        // Underlining follows the config flag, and every link is drawn in
                        // linkColor with no shadow, whatever the TextView's own paint uses.
                        if (shanYanUIConfig != null && shanYanUIConfig.isPrivacyNameUnderline()) {
                            textPaint.setUnderlineText(true);
                        } else {
                            textPaint.setUnderlineText(false);
                        }
                        textPaint.setColor(linkColor);
                        textPaint.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ClickableSpan clauseSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        // The page title comes from the configured title array when it has an
                        // entry at this position; otherwise the clause name is used. With an array
                        // of length 2, clause one gets [0], clause two gets [1], and clause three
                        // falls back to clauseName3.
                        onPrivacyClick(clauseUrl1, (shanYanUIConfig.getPrivacyTitleArray() == null || shanYanUIConfig.getPrivacyTitleArray().length <= 0) ? clauseName1 : shanYanUIConfig.getPrivacyTitleArray()[0], 1, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logException("ExceptionShanYanTask", "clickableSpan2 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    try {
                        if (shanYanUIConfig != null && shanYanUIConfig.isPrivacyNameUnderline()) {
                            textPaint.setUnderlineText(true);
                        } else {
                            textPaint.setUnderlineText(false);
                        }
                        textPaint.setColor(linkColor);
                        textPaint.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ClickableSpan clauseSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        onPrivacyClick(clauseUrl2, (shanYanUIConfig.getPrivacyTitleArray() == null || shanYanUIConfig.getPrivacyTitleArray().length <= 1) ? clauseName2 : shanYanUIConfig.getPrivacyTitleArray()[1], 1, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logException("ExceptionShanYanTask", "clickableSpan3 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    try {
                        if (shanYanUIConfig != null && shanYanUIConfig.isPrivacyNameUnderline()) {
                            textPaint.setUnderlineText(true);
                        } else {
                            textPaint.setUnderlineText(false);
                        }
                        textPaint.setColor(linkColor);
                        textPaint.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ClickableSpan clauseSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        onPrivacyClick(clauseUrl3, (shanYanUIConfig.getPrivacyTitleArray() == null || shanYanUIConfig.getPrivacyTitleArray().length <= 2) ? clauseName3 : shanYanUIConfig.getPrivacyTitleArray()[2], 1, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logException("ExceptionShanYanTask", "clickableSpan4 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    try {
                        if (shanYanUIConfig != null && shanYanUIConfig.isPrivacyNameUnderline()) {
                            textPaint.setUnderlineText(true);
                        } else {
                            textPaint.setUnderlineText(false);
                        }
                        textPaint.setColor(linkColor);
                        textPaint.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // When the marks are shown, each span starts one character before the name and ends
            // one after it, so the tap target includes 《 and 》.
            if (!shanYanUIConfig.isPrivacySmhHidden()) {
                // Spans also cover the surrounding 《》 brackets
                if (shanYanUIConfig.isOperatorPrivacyAtLast() && clauseText1 != null && clauseText1.length() != 0) {
                    // Example: in 同意《A》…, A is found at index 3, so the start is 2 and the end is
                    // 1 + 2 + 2 = 5, covering indices 2 to 4, which is 《A》.
                    int start1 = privacyText.indexOf(clauseName1) - 1;
                    privacySpannable.setSpan(clauseSpan1, start1, clauseName1.length() + start1 + 2, 33);
                    int operatorStart;
                    if (clauseText2 != null && clauseText2.length() > 0) {
                        // Each search starts after the previous match, so a name that also appears
                        // earlier in the sentence, such as inside the head text or another clause,
                        // does not get the span.
                        int start2 = privacyText.indexOf(clauseName2, start1 + clauseName1.length()) - 1;
                        privacySpannable.setSpan(clauseSpan2, start2, clauseName2.length() + start2 + 2, 33);
                        if (clauseText3 != null && clauseText3.length() > 0) {
                            int start3 = privacyText.indexOf(clauseName3, start2 + clauseName2.length()) - 1;
                            privacySpannable.setSpan(clauseSpan3, start3, clauseName3.length() + start3 + 2, 33);
                            // In the operator-last layout, the operator is searched for after the
                            // last clause that was placed.
                            operatorStart = privacyText.indexOf(operatorName, start3 + clauseName3.length()) - 1;
                        } else {
                            operatorStart = privacyText.indexOf(operatorName, start2 + clauseName2.length()) - 1;
                        }
                    } else if (clauseText3 != null && clauseText3.length() > 0) {
                        int start3 = privacyText.indexOf(clauseName3, start1 + clauseName1.length()) - 1;
                        privacySpannable.setSpan(clauseSpan3, start3, clauseName3.length() + start3 + 2, 33);
                        operatorStart = privacyText.indexOf(operatorName, start3 + clauseName3.length()) - 1;
                    } else {
                        operatorStart = privacyText.indexOf(operatorName, start1 + clauseName1.length()) - 1;
                    }
                    privacySpannable.setSpan(operatorSpan, operatorStart, operatorName.length() + operatorStart + 2, 33);
                } else {
                    // Operator-first layout: the operator span is placed first, and each clause
                    // search starts after it.
                    int operatorStart = privacyText.indexOf(operatorName) - 1;
                    privacySpannable.setSpan(operatorSpan, operatorStart, operatorName.length() + operatorStart + 2, 33);
                    int start1;
                    if (clauseText1 != null && clauseText1.length() > 0) {
                        start1 = privacyText.indexOf(clauseName1, operatorStart + operatorName.length()) - 1;
                        privacySpannable.setSpan(clauseSpan1, start1, clauseName1.length() + start1 + 2, 33);
                    } else {
                        // A missing clause resets the search start to 0, so the next clause is
                        // searched from near the start of the text.
                        start1 = 0;
                    }
                    int start2;
                    if (clauseText2 != null && clauseText2.length() > 0) {
                        start2 = privacyText.indexOf(clauseName2, start1 + clauseName1.length()) - 1;
                        privacySpannable.setSpan(clauseSpan2, start2, clauseName2.length() + start2 + 2, 33);
                    } else {
                        start2 = 0;
                    }
                    if (clauseText3 != null && clauseText3.length() > 0) {
                        int start3 = privacyText.indexOf(clauseName3, start2 + clauseName2.length()) - 1;
                        privacySpannable.setSpan(clauseSpan3, start3, clauseName3.length() + start3 + 2, 33);
                    }
                }
            } else {
                // Same placement as above but without the bracket adjustment: spans cover exactly
                // the name, from its index to index plus length.
                if (shanYanUIConfig.isOperatorPrivacyAtLast() && clauseText1 != null && clauseText1.length() != 0) {
                    int start1 = privacyText.indexOf(clauseName1);
                    privacySpannable.setSpan(clauseSpan1, start1, clauseName1.length() + start1, 33);
                    int operatorStart;
                    if (clauseText2 != null && clauseText2.length() > 0) {
                        int start2 = privacyText.indexOf(clauseName2, start1 + clauseName1.length());
                        privacySpannable.setSpan(clauseSpan2, start2, clauseName2.length() + start2, 33);
                        if (clauseText3 != null && clauseText3.length() > 0) {
                            int start3 = privacyText.indexOf(clauseName3, start2 + clauseName2.length());
                            privacySpannable.setSpan(clauseSpan3, start3, clauseName3.length() + start3, 33);
                            operatorStart = privacyText.indexOf(operatorName, start3 + clauseName3.length());
                        } else {
                            operatorStart = privacyText.indexOf(operatorName, start2 + clauseName2.length());
                        }
                    } else if (clauseText3 != null && clauseText3.length() > 0) {
                        int start3 = privacyText.indexOf(clauseName3, start1 + clauseName1.length());
                        privacySpannable.setSpan(clauseSpan3, start3, clauseName3.length() + start3, 33);
                        operatorStart = privacyText.indexOf(operatorName, start3 + clauseName3.length());
                    } else {
                        operatorStart = privacyText.indexOf(operatorName, start1 + clauseName1.length());
                    }
                    privacySpannable.setSpan(operatorSpan, operatorStart, operatorName.length() + operatorStart, 33);
                } else {
                    int operatorStart = privacyText.indexOf(operatorName);
                    privacySpannable.setSpan(operatorSpan, operatorStart, operatorName.length() + operatorStart, 33);
                    int start1;
                    if (clauseText1 != null && clauseText1.length() > 0) {
                        start1 = privacyText.indexOf(clauseName1, operatorStart + operatorName.length());
                        privacySpannable.setSpan(clauseSpan1, start1, clauseName1.length() + start1, 33);
                    } else {
                        start1 = 0;
                    }
                    int start2;
                    if (clauseText2 != null && clauseText2.length() > 0) {
                        start2 = privacyText.indexOf(clauseName2, start1 + clauseName1.length());
                        privacySpannable.setSpan(clauseSpan2, start2, clauseName2.length() + start2, 33);
                    } else {
                        start2 = 0;
                    }
                    if (clauseText3 != null && clauseText3.length() > 0) {
                        int start3 = privacyText.indexOf(clauseName3, start2 + clauseName2.length());
                        privacySpannable.setSpan(clauseSpan3, start3, clauseName3.length() + start3, 33);
                    }
                }
            }
            // Layout runs only after the text and spans are built, so an exception during building
            // leaves the container in its previous position.
            applyPrivacyLayout(context, privacyLayout, (float) offsetY, (float) offsetBottomY, (float) offsetX, shanYanUIConfig);
            // LinkMovementMethod is needed for the TextView to send taps to the ClickableSpans;
            // without it the links would be drawn but not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextColor(textColor);
            // A highlight color of 0 is fully transparent, so a tapped link shows no selection
            // background.
            textView.setHighlightColor(0);
            // Only the left-gravity flag is checked; any other setting centres the text.
            if (shanYanUIConfig.isPrivacyOffsetGravityLeft()) {
                textView.setGravity(Gravity.LEFT);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            textView.setText(privacySpannable);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, emptying the shared builder of its characters
            // and spans once the TextView has been given the text.
            if (privacySpannable != null) {
                privacySpannable.clear();
                privacySpannable.clearSpans();
            }
        }
    }

    /**
     * Entry point for the span click handlers; actionType is 1 for every span here, and
     * privacyIndex is 0 for the operator and 1 to 3 for the clauses.
     */
    public static void onPrivacyClick(String url, String title, int actionType, int privacyIndex) {
        dispatchPrivacyClick(url, title, actionType, privacyIndex);
    }

    /**
     * Fans a privacy tap out to every registered listener in a fixed order, each one null-checked:
     * the privacy-status listener, then the page-action listener, then the click listener, then
     * the built-in privacy page if enabled.
     */
    public static void dispatchPrivacyClick(String url, String title, int actionType, int privacyIndex) {
        OnClickPrivacyListener onClickPrivacyListener = SdkConfig.onClickPrivacyListener;
        if (onClickPrivacyListener != null) {
            // Concatenating with "" turns a null title into the text "null" rather than passing
            // null on.
            onClickPrivacyListener.getOnClickPrivacyStatus(privacyIndex, title + "", bizId);
        }
        AuthPageActionListener authPageActionListener = SdkConfig.authPageActionListener;
        if (authPageActionListener != null) {
            // Title and business id are packed into one string separated by a vertical bar.
            authPageActionListener.setAuthPageActionListener(actionType, privacyIndex, title + "|" + bizId);
        }
        PricacyOnClickListener privacyOnClickListener = SdkConfig.privacyOnClickListener;
        if (privacyOnClickListener != null) {
            privacyOnClickListener.onClick(url, title);
        }
        // Uses the config and context stored by the latest setupPrivacyText call; the page opens
        // with the same url and title the listeners received.
        if (config.isPrivacyActivityEnabled()) {
            ActivityLauncher.launchPrivacyActivity(context, url, title);
        }
    }

}
