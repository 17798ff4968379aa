// Stand-in for the Baidu Mobads ad SDK (not served): one loaded feed ad (none is ever loaded here).
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    enum MaterialType { VIDEO }

    MaterialType getMaterialType();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    int getMainPicWidth();

    int getMainPicHeight();

    String getBrandName();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    String getAppVersion();

    String getPublisher();

    String getAppPrivacyLink();

    String getAppPermissionLink();

    void recordImpression(View view);

    void handleClick(View view);
}
