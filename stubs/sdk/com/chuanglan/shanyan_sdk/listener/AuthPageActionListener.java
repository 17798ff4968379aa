// Stand-in for the ShanYan one-key login SDK (not served): actions on the auth page (type, code, message).
package com.chuanglan.shanyan_sdk.listener;

public interface AuthPageActionListener {
    void setAuthPageActionListener(int type, int code, String message);
}
