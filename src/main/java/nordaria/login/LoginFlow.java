/*
 * Finishes a third-party login by sending the provider's open id to the server for an app session,
 * then reports the outcome through a caller-supplied Handler. loginWithVender makes the blocking
 * request on the calling thread and passes a successful result to AccountManager. postLoginFailure
 * and postLoginSuccess post the UI work onto the handler: dismissing the progress dialog,
 * finishing the activity and notifying the callback. The static callback is shared by all logins.
 * Success clears it after one notification, while failure leaves it set so a later attempt reports
 * to it again.
 */
package nordaria.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.request.LoginVenderRequest.LoginVenderRequest;
import com.ralrazo.request.LoginVenderRequest.LoginVenderRequestParams;
import com.ralrazo.request.LoginVenderRequest.LoginVenderResult;

import nordaria.account.AccountManager;
import nordaria.weather2.HttpToolKit;

public class LoginFlow {

    /**
     * Read on the handler's thread when a result is posted; while it is null, results are dropped
     * without notice.
     */
    public static LoginCallback callback;

    public static void clearCallback() {
        callback = null;
    }

    /**
     * Null-safe, and catches any Throwable so that a failing dismiss cannot stop the callback
     * notification that follows in the posted runnables.
     */
    public static void dismissDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Makes a blocking network request, so it runs off the main thread: both the QQ and Weibo
     * listeners call it from BackgroundTask. Every path ends by posting a success or a failure to
     * requestHandler.
     */
    public static void loginWithVender(final Activity activity, final Handler requestHandler,
            final ProgressDialog dialog, ThirdPartyUser user, int vender) {

        // A missing open id fails at once. For example, vender 4 gives the message prefix "weibo",
        // while an unknown code concatenates as "null".
        if (user == null || TextUtils.isEmpty(user.openId)) {
            postLoginFailure(activity.getApplicationContext(), requestHandler, dialog, venderName(vender) + "登录失败");
            return;
        }

        if (!HttpToolKit.isNetworkAvailable(activity)) {
            postLoginFailure(activity.getApplicationContext(), requestHandler, dialog, "网络不给力，稍后再试吧！");
            return;
        }

        prepareLogin(activity);

        final LoginVenderRequest loginRequest = new LoginVenderRequest();
        LoginVenderRequestParams params = new LoginVenderRequestParams();
        params.jsonPostParams.openId = user.openId;
        params.jsonPostParams.vender = venderName(vender);

        try {
            LoginVenderResult result = loginRequest.request(params);
            // A null result, a null response or a non-success status counts as failure. The
            // server's errorMessage is passed on only when it is non-empty; otherwise the callback
            // receives null.
            if (result == null || result.response == null || !result.isRequestSuccess()) {
                String errorMsg = null;
                if (result != null && !TextUtils.isEmpty(result.errorMessage)) {
                    errorMsg = result.errorMessage;
                }
                postLoginFailure(activity.getApplicationContext(), requestHandler, dialog, errorMsg);
                // On a rejected login the screen is also closed; the exception path below leaves
                // it open.
                activity.finish();
                return;
            }

            // Account state is updated on this background thread before the success runnable is
            // posted.
            AccountManager.getInstance().onVenderLoginSuccess(result, vender, user.nickname,
                    user.avatarUrl);

            postLoginSuccess(activity, requestHandler, dialog);
        } catch (Throwable t) {
            Log.e("xxx", "", t);
            postLoginFailure(activity.getApplicationContext(), requestHandler, dialog, t.getMessage());
        }
    }

    /**
     * Returns null for any code other than 2, 3 or 4, and that null is then sent as the vender
     * request parameter.
     */
    public static String venderName(int vender) {
        String venderName = null;
        switch (vender) {
            case 2:
                venderName = "qq";
                break;
            case 3:
                venderName = "weixin";
                break;
            case 4:
                venderName = "weibo";
                break;
        }
        return venderName;
    }

    public static void postLoginFailure(final Context context, Handler handler, final ProgressDialog dialog,
                                         final String message) {
        // Runs on the handler's thread. The callback is not cleared here, so a later attempt still
        // reports to the same listener.
        handler.post(new Runnable() {

            public void run() {
                dismissDialog(dialog);
                prepareLogin(context);
                if (callback != null) {
                    callback.onResult(false, message);
                }
            }
        });
    }

    public static void postLoginSuccess(final Activity activity, Handler handler, final ProgressDialog dialog) {
        handler.post(new Runnable() {

            public void run() {
                dismissDialog(dialog);
                // The activity is finished before the callback is notified, and the callback is
                // then cleared so it fires at most once per success.
                activity.finish();
                if (callback != null) {
                    callback.onResult(true, null);
                    clearCallback();
                }
            }
        });
    }

    public interface LoginCallback {
        void onResult(boolean success, String errorMessage);
    }

    // Intentionally does nothing.
    public static void prepareLogin(Context context) {
    }

}
