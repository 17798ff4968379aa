// Stand-in for the ShanYan one-key login SDK (not served): a tap on a privacy clause (index, name, prefix).
package com.chuanglan.shanyan_sdk.listener;

public interface OnClickPrivacyListener {
    void getOnClickPrivacyStatus(int index, String name, String prefix);
}
