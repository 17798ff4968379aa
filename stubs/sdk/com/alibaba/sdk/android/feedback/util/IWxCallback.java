// Stand-in for the Alibaba feedback SDK (not served): result of a feedback call.
package com.alibaba.sdk.android.feedback.util;

public interface IWxCallback {
    void onSuccess(String result);

    void onError(int code, String info);
}
