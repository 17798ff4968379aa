// Stand-in for the Baidu Mobads ad SDK (not served): the extras of an ad request.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    public final Map<String, String> extras;
    public final int downloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        extras = new HashMap<>(builder.extras);
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>();
        private int downloadAppConfirmPolicy;

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
