// Stand-in for the Baidu Mobads ad SDK (not served): SDK configuration (the app id); there is no ad engine to start.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public final String appsid;

    private BDAdConfig(String appsid) {
        this.appsid = appsid;
    }

    /** No ad engine here: nothing to start. */
    public void init() {
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
