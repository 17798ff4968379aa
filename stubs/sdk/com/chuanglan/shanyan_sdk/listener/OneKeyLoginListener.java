// Stand-in for the ShanYan one-key login SDK (not served): result (code, message) of one key login.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
