// Stand-in for the ShanYan one-key login SDK (not served): result (code, message) of the SDK start-up.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
