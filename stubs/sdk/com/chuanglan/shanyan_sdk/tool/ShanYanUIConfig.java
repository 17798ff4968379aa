// Stand-in for the ShanYan one-key login SDK (not served): the look of its auth page. Values the app does not set keep the
// SDK's defaults (no extra clauses, standard texts, privacy width -1).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    private final Map<String, Object> values;

    private ShanYanUIConfig(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def) {
        Object v = values.get(key);
        return v == null ? def : (T) v;
    }

    public String getClauseName() { return get("clauseName", null); }
    public String getClauseNameTwo() { return get("clauseNameTwo", null); }
    public String getClauseNameThree() { return get("clauseNameThree", null); }
    public List<ConfigPrivacyBean> getMorePrivacy() { return get("morePrivacy", null); }
    public String[] getPrivacyTitleArray() { return get("privacyTitleArray", null); }
    public String getPrivacyTextHead() { return get("privacyTextHead", null); }
    public String getPrivacyTextMidOne() { return get("privacyTextMidOne", null); }
    public String getPrivacyTextMidTwo() { return get("privacyTextMidTwo", null); }
    public String getPrivacyTextMidThree() { return get("privacyTextMidThree", null); }
    public String getPrivacyTextEnd() { return get("privacyTextEnd", null); }
    public int getPrivacyWidth() { return get("privacyWidth", -1); }
    public boolean isOperatorPrivacyAtLast() { return get("operatorPrivacyAtLast", false); }
    public boolean isPrivacyActivityEnabled() { return get("privacyActivityEnabled", false); }
    public boolean isPrivacyGravityHorizontalCenter() { return get("privacyGravityHorizontalCenter", false); }
    public boolean isPrivacyNameUnderline() { return get("privacyNameUnderline", false); }
    public boolean isPrivacyOffsetGravityLeft() { return get("privacyOffsetGravityLeft", false); }
    public boolean isPrivacySmhHidden() { return get("privacySmhHidden", false); }

    public static class Builder {
        private final Map<String, Object> v = new HashMap<>();

        private Builder put(String key, Object value) {
            v.put(key, value);
            return this;
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            put("dialogTheme", dialog).put("dialogWidth", width).put("dialogHeight", height);
            return put("dialogOffsetX", offsetX).put("dialogOffsetY", offsetY).put("dialogBottom", bottom);
        }
        public Builder setAuthBGImgPath(Drawable d) { return put("authBGImg", d); }
        public Builder setDialogDimAmount(float f) { return put("dialogDimAmount", f); }
        public Builder setActivityTranslateAnim(String enter, String exit) { return put("animEnter", enter).put("animExit", exit); }
        public Builder setNavColor(int c) { return put("navColor", c); }
        public Builder setNavText(String s) { return put("navText", s); }
        public Builder setNavTextColor(int c) { return put("navTextColor", c); }
        public Builder setNavReturnImgPath(Drawable d) { return put("navReturnImg", d); }
        public Builder setNavReturnBtnWidth(int w) { return put("navReturnBtnWidth", w); }
        public Builder setNavReturnBtnHeight(int h) { return put("navReturnBtnHeight", h); }
        public Builder setNavReturnBtnOffsetRightX(int x) { return put("navReturnBtnOffsetRightX", x); }
        public Builder setLogoImgPath(Drawable d) { return put("logoImg", d); }
        public Builder setLogoWidth(int w) { return put("logoWidth", w); }
        public Builder setLogoHeight(int h) { return put("logoHeight", h); }
        public Builder setLogoOffsetY(int y) { return put("logoOffsetY", y); }
        public Builder setLogoHidden(boolean b) { return put("logoHidden", b); }
        public Builder setNumberColor(int c) { return put("numberColor", c); }
        public Builder setNumFieldOffsetY(int y) { return put("numFieldOffsetY", y); }
        public Builder setNumberSize(int s) { return put("numberSize", s); }
        public Builder setLogBtnText(String s) { return put("logBtnText", s); }
        public Builder setLogBtnTextColor(int c) { return put("logBtnTextColor", c); }
        public Builder setLogBtnImgPath(Drawable d) { return put("logBtnImg", d); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnOffsetY", y); }
        public Builder setLogBtnTextSize(int s) { return put("logBtnTextSize", s); }
        public Builder setLogBtnWidth(int w) { return put("logBtnWidth", w); }
        public Builder setLogBtnHeight(int h) { return put("logBtnHeight", h); }
        public Builder setAppPrivacyOne(String name, String url) { return put("clauseName", name).put("clauseUrl", url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("clauseNameTwo", name).put("clauseUrlTwo", url); }
        public Builder setAppPrivacyColor(int base, int clause) { return put("privacyBaseColor", base).put("privacyClauseColor", clause); }
        public Builder setPrivacyOffsetBottomY(int y) { return put("privacyOffsetBottomY", y); }
        public Builder setPrivacyOffsetX(int x) { return put("privacyOffsetX", x); }
        public Builder setUncheckedImgPath(Drawable d) { return put("uncheckedImg", d); }
        public Builder setCheckedImgPath(Drawable d) { return put("checkedImg", d); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setSloganTextColor(int c) { return put("sloganTextColor", c); }
        public Builder setSloganOffsetY(int y) { return put("sloganOffsetY", y); }
        public Builder setSloganTextSize(int s) { return put("sloganTextSize", s); }
        public Builder setLoadingView(View view) { return put("loadingView", view); }
        public Builder addCustomView(View view, boolean finishOnClick, boolean inNavBar, Object listener) {
            return put("customView", view).put("customViewFinish", finishOnClick).put("customViewInNav", inNavBar);
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(v);
        }
    }
}
