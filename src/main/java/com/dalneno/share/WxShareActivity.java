/*
 * Handles requests WeChat passes through the ShareSDK handler activity: a get-message request
 * opens this app's launch activity, and a show-message request toasts the extInfo of an app-extend
 * object.
 */
package com.dalneno.share;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WxShareActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Anything other than a non-null WXAppExtendObject is ignored without feedback.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
