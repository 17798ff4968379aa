// Stand-in for the ShanYan one-key login SDK (not served): opens a privacy clause (url, name).
package com.chuanglan.shanyan_sdk.listener;

public interface PricacyOnClickListener {
    void onClick(String url, String name);
}
