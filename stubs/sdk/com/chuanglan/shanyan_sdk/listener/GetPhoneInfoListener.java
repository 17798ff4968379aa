// Stand-in for the ShanYan one-key login SDK (not served): result (code, message) of phone number prefetch.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
