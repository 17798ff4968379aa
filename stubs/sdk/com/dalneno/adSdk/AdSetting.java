// Stand-in for the Dalneno ad SDK (not served): the settings of one ad request (slot id, context, container, feed options).
package com.dalneno.adSdk;

import android.content.Context;
import android.view.ViewGroup;

public class AdSetting {
    public final String adPid;
    public Context context;
    public ViewGroup adContainer;
    public boolean feedAdIsFirstLoad;
    public boolean checkPermissions = true;
    public int feedAdRequestAdCount = 1;
    public boolean adCountNotLimit;

    AdSetting(String adPid) {
        this.adPid = adPid;
    }

    public static class Builder {
        private final AdSetting setting;

        public Builder(String adPid) {
            setting = new AdSetting(adPid);
        }

        public Builder setContext(Context context) {
            setting.context = context;
            if (context != null && AdManager.applicationContext == null) {
                AdManager.applicationContext = context.getApplicationContext();
            }
            return this;
        }

        public Builder setAdContainer(ViewGroup container) {
            setting.adContainer = container;
            return this;
        }

        public Builder setFeedAdIsFirstLoad(boolean first) {
            setting.feedAdIsFirstLoad = first;
            return this;
        }

        public Builder setNordaRiaCheckPermissions(boolean check) {
            setting.checkPermissions = check;
            return this;
        }

        public Builder setFeedAdRequestAdCount(int count) {
            setting.feedAdRequestAdCount = count;
            return this;
        }

        public Builder setAdCountNotLimit(boolean notLimit) {
            setting.adCountNotLimit = notLimit;
            return this;
        }

        public AdSetting build() {
            return setting;
        }
    }
}
