/*
 * Holds the process-wide WeChat, QQ and Weibo SDK handles in static fields, and exposes the entry
 * points that start each provider's login and route its activity results back. initWeChat and
 * startQqLogin must run before loginWithWeChat and loginWithQq, which use wxApi, tencent and
 * qqListener without creating them. loginWithWeibo creates its own API object on every call.
 * handleQqResult and handleWeiboResult forward onActivityResult data to the SDKs, which then call
 * QqLoginListener or WeiboLoginListener. When the login activity is destroyed, a lifecycle
 * callback registered by initWeChat clears all four handles.
 */
package nordaria.login;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UI.login.OtherLoginActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import nordaria.helper.ToastUtils;
import nordaria.weather2.HttpToolKit;

public class ThirdPartyLogin {


    /* *********************** 微信 ************************** */
    public static String wxLoginState = "dian91_login";
    public static IWXAPI wxApi;
    public static IWXAPI getWxApi() {
        return wxApi;
    }
    /**
     * The setters return their argument, so a handle can be assigned and used in one expression.
     */
    public static IWXAPI setWxApi(IWXAPI wxApi) {
        ThirdPartyLogin.wxApi = wxApi;
        return wxApi;
    }


    /* ***********************QQ ************************ */
    public static Tencent tencent;
    public static Tencent setTencent(Tencent tencent) {
        ThirdPartyLogin.tencent = tencent;
        return tencent;
    }

    /**
     * The same listener is used by tencent.login and by Tencent.handleResultData, so it receives
     * the login result.
     */
    public static IUiListener qqListener;
    public static IUiListener setQqListener(IUiListener qqListener) {
        ThirdPartyLogin.qqListener = qqListener;
        return qqListener;
    }


    /* *********************** * 微博 ************************** */
    public static IWBAPI weiboApi;
    public static IWBAPI setWeiboApi(IWBAPI weiboApi) {
        ThirdPartyLogin.weiboApi = weiboApi;
        return weiboApi;
    }

    /**
     * Builds and registers a new Weibo API object. AuthInfo takes the app key, the OAuth redirect
     * URL and the comma-separated permission scopes to request.
     */
    public static IWBAPI createWeiboApi(Context context) {
        IWBAPI weiboApi = WBAPIFactory.createWBAPI(context);
        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://login.example/share/auth",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        weiboApi.registerApp(context, authInfo);
        return weiboApi;
    }

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it while the server login runs;
     * LoginFlow dismisses it when a result is posted.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.dialog);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Creates the Tencent instance on the application context and binds one QqLoginListener to it,
     * which loginWithQq and handleQqResult then reuse. A failure here is only printed and can
     * leave tencent null.
     */
    public static void startQqLogin(Activity activity, Handler requestHandler, ProgressDialog dialog) {
        try {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
            setQqListener(new QqLoginListener(activity, requestHandler, dialog,tencent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers the app with WeChat. Only when the application context is an Application does it
     * also install a lifecycle callback that tears down every login handle.
     */
    public static void initWeChat(Context context) {
        try {
            final Context appContext = context.getApplicationContext();
            setWxApi(WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", true));
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            if (appContext instanceof Application) {
                // Releases all login SDK references once the login screen is destroyed.
                ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Cleanup is triggered only by OtherLoginActivity; the destruction of
                        // other activities is ignored.
                        if (activity instanceof OtherLoginActivity) {
                            try {
                                // These SDK calls have their own try, so a failure here, such as
                                // wxApi already being null, still lets the fields below be
                                // cleared.
                                getWxApi().detach();
                                UIListenerManager.getInstance().getListnerWithRequestCode(11101);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            setWxApi(null);
                            setTencent(null);
                            setQqListener(null);
                            setWeiboApi(null);
                            // Unregistering makes the cleanup run once; a new callback is
                            // installed only by calling initWeChat again.
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any lookup failure, including a missing package, is treated as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If startQqLogin has not run, the null tencent throws inside the try and only a stack trace
     * is printed.
     */
    public static void loginWithQq(Activity activity) {
        Context applicationContext = activity.getApplicationContext();
        if (!HttpToolKit.isNetworkAvailable(applicationContext)) {
            ToastUtils.showToastShort("请检查网络");
            return;
        }
        try {
            Toast.makeText(applicationContext, "QQ登录跳转中..", Toast.LENGTH_LONG).show();
            tencent.login(activity, "all", qqListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loginWithWeChat(Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Checks run in order: the WeChat app must be installed, then the network must be
        // available; each failure shows a toast and returns.
        if (!isPackageInstalled(applicationContext, "com.tencent.mm")) {
            Toast.makeText(applicationContext, "您尚未安装微信", Toast.LENGTH_LONG).show();
            return;
        }

        if (!HttpToolKit.isNetworkAvailable(applicationContext)) {
            ToastUtils.showToastShort("请检查网络");
            return;
        }
        Toast.makeText(applicationContext, "微信登录跳转中...", Toast.LENGTH_SHORT).show();
        try {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the snsapi_userinfo scope, which lets the granted token read the user's
            // profile.
            req.scope = "snsapi_userinfo";
            req.state = wxLoginState;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new IWBAPI is created on each attempt and stored in weiboApi, so that handleWeiboResult
     * can pass the activity result to it.
     */
    public static void loginWithWeibo(Activity activity, Handler requestHandler, ProgressDialog dialog) {
        try {
            Context applicationContext = activity.getApplicationContext();
            if (!HttpToolKit.isNetworkAvailable(applicationContext)) {
                ToastUtils.showToastShort("请检查网络");
                return;
            }

            Toast.makeText(applicationContext, "微博登录跳转中..", Toast.LENGTH_LONG).show();
            weiboApi = createWeiboApi(activity);
            weiboApi.authorize(activity, new WeiboLoginListener(activity, requestHandler, dialog));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xxx", "", e);
        }
    }

    public static void handleQqResult(int requestCode, int resultCode, Intent data) {

        // Only request codes of the Tencent SDK are forwarded to it.
        switch (requestCode) {
            case 10100:
            case 10102:
            case 10103:
            case 10104:
            case 10105:
            case 10106:
            case 10107:
            case 11101:
            case 11102:
            case 11103:
            case 11104:
            case 11105:
                try {
                    // The SDK decodes the intent data and calls the matching method of qqListener.
                    Tencent.handleResultData(data, qqListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Does nothing until loginWithWeibo has created weiboApi; after that, the SDK decides whether
     * the request code belongs to it.
     */
    public static void handleWeiboResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (weiboApi != null) {
                weiboApi.authorizeCallback(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
