// Stand-in for the ShanYan one-key login SDK (not served): its entry point. There is no carrier network to ask here, so start-up,
// number prefetch and the auth page all report failure (on the main thread) and no one is ever
// logged in; the app then falls back to its own SMS login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The SDK's code for "no carrier network / SIM to authenticate with". */
    public static final int CODE_NO_CARRIER = 1023;
    private static final String NO_CARRIER = "{\"innerDesc\":\"no carrier network on this host\"}";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        handler.post(() -> listener.getInitStatus(CODE_NO_CARRIER, NO_CARRIER));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        handler.post(() -> listener.getPhoneInfoStatus(CODE_NO_CARRIER, NO_CARRIER));
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** The auth page cannot open: the open listener hears the failure, the login listener nothing. */
    public void openLoginAuth(boolean hideLoading, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        handler.post(() -> openListener.getOpenLoginAuthStatus(CODE_NO_CARRIER, NO_CARRIER));
    }

    /** No auth page is ever open, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
