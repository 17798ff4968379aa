package nordaria.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import nordaria.calendar.FileUtils;
import nordaria.login.ThirdPartyLogin;
import nordaria.util.FileUriUtil;
import nordaria.util2.ActivityTracker;

import java.io.File;

/**
 * One share channel of the share popup. The content goes to the platform's own app as a send
 * intent addressed to that app; a platform that needs sign-in first (Sina Weibo) is authorised
 * through its SDK.
 */
public class ShareManager {

    public interface ShareCallback {
        void onComplete();
    }

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** The Weibo sign-in of this run, set by authorize. */
    public static Oauth2AccessToken weiboToken;

    public final Context context;
    public final String platformName;
    public final String packageName;
    /** The platform app's share screen, or null to let the app pick it. */
    public final String activityName;
    public int platformId;
    public int iconRes;
    public String label;
    public boolean requireAuth;
    /** Local content: shared at once, with no network or install check first. */
    public boolean validFlag;

    public ShareManager(Context context, String platformName, String packageName, String activityName,
                        int platformId, String label) {
        this.context = context.getApplicationContext();
        this.platformName = platformName;
        this.packageName = packageName;
        this.activityName = activityName;
        this.platformId = platformId;
        this.label = label;
    }

    public String getPlatformName() {
        return platformName;
    }

    public boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showNotInstalledToast() {
        Toast.makeText(context, "您还没有安装" + label, Toast.LENGTH_SHORT).show();
    }

    public boolean isAuthValid() {
        return !requireAuth || (weiboToken != null && weiboToken.isSessionValid());
    }

    /**
     * Signs in to the platform; the callback runs whatever the outcome, so the caller checks
     * isAuthValid() again.
     */
    public void authorize(final ShareCallback callback) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (!requireAuth || activity == null) {
            callback.onComplete();
            return;
        }
        ThirdPartyLogin.createWeiboApi(activity).authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                weiboToken = token;
                callback.onComplete();
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(context, label + "授权失败", Toast.LENGTH_SHORT).show();
                callback.onComplete();
            }

            @Override
            public void onCancel() {
                callback.onComplete();
            }
        });
    }

    /**
     * Hands the content to the platform's app. Without the app only a toast is shown. The
     * callback (may be null) runs once the content is handed on or refused.
     */
    public void share(ShareContent content, ShareCallback callback) {
        if (!isInstalled()) {
            showNotInstalledToast();
        } else {
            context.startActivity(buildIntent(content));
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public final Intent buildIntent(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (activityName != null) {
            intent.setClassName(packageName, activityName);
        } else {
            intent.setPackage(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String text = content.text == null ? "" : content.text;
        if (!TextUtils.isEmpty(content.url) && !text.contains(content.url)) {
            text = TextUtils.isEmpty(text) ? content.url : text + " " + content.url;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        Bitmap image = content.image;
        File file = image == null ? null
                : FileUtils.saveBitmap(image, "share_" + platformId + ".jpeg", Bitmap.CompressFormat.JPEG, 90);
        if (file != null) {
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getFileUri(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpeg");
        }
        return intent;
    }

    /**
     * Opens a WeChat mini program (its original id and page path) through the WeChat SDK.
     */
    public static void openMiniProgram(Context context, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
