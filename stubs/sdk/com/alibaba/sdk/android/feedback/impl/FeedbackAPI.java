// Stand-in for the Alibaba feedback SDK (not served): the feedback page. The feedback service is not reachable from this host,
// so the page cannot open; its look settings are kept.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    private static float historyTextSize;
    private static int backIcon;
    private static boolean translucent;
    private static int titleBarHeight;
    private static String userNick;

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setTitleBarHeight(int px) {
        titleBarHeight = px;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "feedback service not reachable; page not opened for " + userNick);
    }
}
