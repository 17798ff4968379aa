/*
 * Adapts a full-screen video ad interaction listener to the Bridge interface: call maps each known
 * integer code to one listener method, and values exposes a fixed value set.
 */
package com.bytedance.sdk.openadsdk.zy.g.g.g;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import nordaria.bridge.ValueSetBuilder;

public class g implements Bridge {
    private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener zc;
    private ValueSet g;

    public g(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
        this.zc = listener;
        // Assigned only here, so values always returns this shared empty set.
        this.g = ValueSetBuilder.emptyValues;
    }

    // Dispatches SDK callback codes to the listener.
    @Override
    public <T> T call(int type, ValueSet value, Class<T> retType) {
        // With a null listener every code is ignored; codes outside the five cases hit default and
        // also do nothing.
        if (zc != null) {
            switch (type) {
                case 131101:
                    zc.onAdShow();
                    break;
                case 131102:
                    zc.onAdVideoBarClick();
                    break;
                case 131103:
                    zc.onAdClose();
                    break;
                case 131104:
                    zc.onVideoComplete();
                    break;
                case 131105:
                    zc.onSkippedVideo();
                    break;
                default:
                    break;
            }
        }
        // Returns null for every type, whatever retType asks for, and the value argument is never
        // read.
        return null;
    }

    @Override
    public ValueSet values() {
        return g;
    }
}
