// Stand-in for the ShanYan one-key login SDK (not served): result (code, message) of opening the auth page.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
