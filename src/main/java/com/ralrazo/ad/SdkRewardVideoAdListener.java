/*
 * Combines the base listener's click and failure handling with the SDK's reward-video callbacks,
 * which subclasses implement.
 */
package com.ralrazo.ad;

import android.content.Context;

import com.dalneno.adSdk.adListener.RewardVideoAdListener;

public abstract class SdkRewardVideoAdListener extends SdkAdListener implements RewardVideoAdListener {

    public SdkRewardVideoAdListener(Context context, String adPid) {
        super(context, adPid);
    }
}
