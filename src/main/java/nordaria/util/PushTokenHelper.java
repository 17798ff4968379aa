/*
 * Sets up the push SDK, uploads the device push token to the server, and handles clicks on push
 * notifications. After a successful init, initPush calls bindToken with the client's device id.
 * That records the push channel name in WeatherApi.tag and uploads the token. Uploads are skipped
 * when the cached token and uid match and the last cached response code was 2xx. The request
 * listeners write that cache after each upload.
 */
package nordaria.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.UploadDeviceTokenRequest.UploadDeviceTokenRequest;
import com.ralrazo.request.UploadDeviceTokenRequest.UploadDeviceTokenRequestParams;
import com.ralrazo.request.UploadDeviceTokenRequest.UploadDeviceTokenResult;

import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.debug.DebugConfig;
import nordaria.helper.ClipboardHelper;
import nordaria.push.PushInitializer;
import nordaria.pushcallback.PushCallback;
import nordaria.pushsdk.PushService;
import nordaria.share2.ShareProvider;
import nordaria.util2.ActivityTracker;
import nordaria.config2.DeviceUtils;
import nordaria.util4.StatUtil;
import nordaria.weather2.WeatherApi;

public class PushTokenHelper {

    public static void openUrl(Context context, String url) {
        openLink(context, url);
    }

    public static void bindToken(Context context, String token) {
        Log.d("QZS", "bindToken: " + token);
        // WeatherApi.tag receives the push channel name from getPushType, not the token.
        setDeviceBindToken(getPushType());
        uploadDeviceToken(token, DeviceInfo.userId);
        // Only debug builds copy the token to the clipboard and show a toast.
        if(DebugConfig.getInstance().isDebug()){
            ClipboardHelper.copyToClipboard(context, token);
            Toast.makeText(context.getApplicationContext(), "Token已经复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean needsUpload(String token, String uid){
        try {
            ConfigHelper instance = ConfigHelper.getInstance(CalendarApp.appContext);
            int responseCode = instance.getInt("push_response_code", 0);
            String cacheToken = instance.getStringWithDefault("push_channel_id", "");
            String cacheUid = instance.getStringWithDefault("push_user_id", "");
            // A missing cached token or uid means no upload has succeeded yet, so an upload is
            // needed.
            if(TextUtils.isEmpty(cacheToken) || TextUtils.isEmpty(cacheUid)){
                return true;
            }

            // 认证无效，需要重新上传，上传成功统一使用200表示验证通过
            if(responseCode / 100 != 2){
                return true;
            }

            // With a 2xx code cached, only an unchanged token and uid skip the upload.
            if(cacheToken.equals(token) && cacheUid.equals(uid)){
                return  false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            // Any error reading the cache skips the upload rather than retrying it.
            return false;
        }
    }

    public static void unregisterPush() {
        PushService.getInstance().unregister();
    }

    public static String getPushType() {
        if (PushService.getInstance().getPushClient() == null) {
            // Without a push client the type is the literal unknow, and this value is also sent as
            // the push type of the upload.
            return "unknow";
        }
        return PushService.getInstance().getPushClient().getChannelName();
    }

    public static void initPush(Application context) {
        if (PushService.getInstance().isEnabled()) {
            PushService.getInstance().init(context, new PushInitializer(), new PushCallback() {
                @Override
                public void onInitResult(boolean isSuccess) {
                    if (isSuccess) {
                        // The push client's device id serves as the token that is bound and
                        // uploaded.
                        PushTokenHelper.bindToken(CalendarApp.appContext, PushService.getInstance().getPushClient().getDeviceId());
                    }
                }
            });
            PushService.getInstance().setMessageListener(new PushService.MessageListener() {

                @Override
                public void onNotificationMessage(Context context, String title, String content, String url, String jsonStr, boolean isByClick) {
                    // The url opens only when the user tapped the notification. The stat JSON is
                    // submitted in both cases.
                    if (isByClick) {
                        PushTokenHelper.openUrl(CalendarApp.appContext, url);
                    }
                    StatUtil.submitStatJson(CalendarApp.appContext, jsonStr);
                }

                @Override
                public void onMessageReceived(Context context, String title, String content, String url, String jsonStr) {

                }

                @Override
                public void onCustomMessage(Context context, String jsonStr) {

                }
            });
        }
    }

    /**
     * 判断当前推送是否支持
     * 1：sdk没初始化
     * 2： 手机不支持这个sdk
     */
    public static boolean isPushSupported(){
        if (PushService.getInstance().getPushClient() == null) {
            return false;
        }
        return PushService.getInstance().getPushClient().isSupport();
    }

    public static void openLink(Context context, String url) {
        // Null or empty URLs are ignored. Otherwise a VIEW intent is started through
        // ActivityTracker, and any exception it throws is printed and dropped.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri content_url = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(content_url);
        try {
            ActivityTracker.startIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setDeviceBindToken(String token) {
        WeatherApi.tag = token;
        Log.e("xxxx", "bind=" + WeatherApi.tag);
    }


    /***
     * 上传token
     */
    public static void uploadDeviceToken(final String token, String uid) {
        // needsUpload decides whether to send. The token and uid given here are the values
        // compared against the cache.
        if(!needsUpload(token, uid)){
            return;
        }
        UploadDeviceTokenRequestParams request = new UploadDeviceTokenRequestParams();
        request.setPushType(getPushType());
        request.jsonPostParams.token = token;
        request.jsonPostParams.uid = uid;
        if (DeviceUtils.isHuawei()) {
            // Only Huawei devices get an explicit device type. Other devices leave the field as
            // the params object sets it.
            request.jsonPostParams.deviceType = "huawei";
        }
        UploadDeviceTokenRequest uploadDeviceTokenRequest = new UploadDeviceTokenRequest();
        uploadDeviceTokenRequest.requestBackground(request, new UploadDeviceTokenRequest.UploadDeviceTokenOnResponseListener() {
            @Override
            public void onRequestFail(UploadDeviceTokenResult uploadDeviceTokenResult) {
                ConfigHelper instance = ConfigHelper.getInstance(CalendarApp.appContext);
                // Storing the error code makes the next needsUpload call return true, because it
                // is not in the 2xx range, so the upload is retried.
                instance.putInt("push_response_code", uploadDeviceTokenResult.errCode);
                instance.commit();
            }

            @Override
            public void onRequestSuccess(UploadDeviceTokenResult uploadDeviceTokenResult) {
                ConfigHelper instance = ConfigHelper.getInstance(CalendarApp.appContext);
                instance.putString("push_channel_id", token);
                // DeviceInfo.userId is cached as the uid. This is the value bindToken passes,
                // so needsUpload compares like with like.
                instance.putString("push_user_id", DeviceInfo.userId);
                // 200 is stored for every success, so needsUpload's 2xx check passes until a later
                // failure overwrites it.
                instance.putInt("push_response_code", 200);
                instance.commit();
            }
        });
    }

}
