/*
 * Sets up push delivery as a PushChannel through the Alibaba cloud push SDK. initialize must run
 * first: it sets SDK logging to verbose, creates the notification channel, stores the callback,
 * starts cloud-push registration and then registers vendor push for Huawei, Vivo or Oppo devices.
 * The outcome of the cloud registration reaches the stored PushCallback through notifyResult and
 * invokeCallback, which clears the callback afterwards. getDeviceId reads from cloudPushService,
 * so it depends on initialize having run.
 */
package nordaria.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.taobao.accs.utl.ALog;

import nordaria.pushchannel.PushCallback;
import nordaria.pushchannel.PushChannel;
import nordaria.config2.DeviceUtils;

public class PushInitializer implements PushChannel {
    public CloudPushService cloudPushService;
    public PushCallback callback;

    /**
     * Static bridge the anonymous CommonCallback uses to reach invokeCallback on the outer
     * instance.
     */
    public static void notifyResult(PushInitializer initializer, boolean success) {
        initializer.invokeCallback(success);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void initialize(Application application, PushCallback callback) {
        ALog.setLogLevel(ALog.Level.V);
        createNotificationChannel(application);
        // The callback is stored before initCloudPush starts registration, so whenever register
        // reports, there is a callback to deliver the result to.
        this.callback = callback;
        initCloudPush(application);
        registerVendorPush(application);
    }

    /**
     * Called from initialize before registration, and it creates the high-importance channel with
     * id push only on API 26 and above.
     */
    public final void createNotificationChannel(Application application) {
        // 适配android8.0的通知栏消息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建NotificationManager
            NotificationManager notificationManager = (NotificationManager)
                    application.getSystemService(Context.NOTIFICATION_SERVICE);
            // 创建NotificationChannel
            NotificationChannel mChannel = new NotificationChannel("push", "消息资讯", NotificationManager.IMPORTANCE_HIGH);
            // 在NotificationChannel上设置参数
            mChannel.setDescription("消息资讯");
            // 该渠道的通知开启震动
            mChannel.enableVibration(true);
            // 该渠道的所有通知开启闪光灯
            mChannel.enableLights(true);
            // 设置渠道闪光灯的颜色
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时震动的模式
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // 将渠道添加到NotificationManager中，完成通知渠道的创建
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Delivers the outcome at most once because the callback is cleared after the first call. A
     * later success or failure report is dropped, and a null callback is skipped.
     */
    public final void invokeCallback(boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
        callback = null;
    }

    public final void initCloudPush(final Application application) {
        PushServiceFactory.init(application);

        // The field stays null until this line runs, so getDeviceId called before initialize
        // throws NullPointerException.
        cloudPushService = PushServiceFactory.getCloudPushService();
        // register reports through onSuccess or onFailed, and each one becomes true or false for
        // the stored callback.
        cloudPushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("QZS", "init cloudchannel success");
                notifyResult(PushInitializer.this, true);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("QZS", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                notifyResult(PushInitializer.this, false);
            }
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getDeviceId() {
        return cloudPushService.getDeviceId();
    }

    @Override
    public String getChannelName() {
        return "aliyun";
    }
    /**
     * The brand checks are independent ifs, so a device that matches more than one brand registers
     * with each matching vendor.
     */
    public final void registerVendorPush(final Application application) {
        if (DeviceUtils.isHuawei()) {
            HuaWeiRegister.register(application);
        }
        if (DeviceUtils.isVivo()) {
            VivoRegister.register(application);
        }
        if (DeviceUtils.isOppo()) {
            OppoRegister.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        }
    }
}
