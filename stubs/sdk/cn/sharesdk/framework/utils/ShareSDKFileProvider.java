// Stand-in for ShareSDK (MobTech, not served): its file provider, which hands shared files to other apps (a FileProvider:
// the paths come from the provider's android.support.FILE_PROVIDER_PATHS meta-data).
package cn.sharesdk.framework.utils;

import android.support.v4.content.FileProvider;

public class ShareSDKFileProvider extends FileProvider {
}
