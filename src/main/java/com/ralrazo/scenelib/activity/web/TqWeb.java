/*
 * Exposes native services to web pages hosted in a BrowserView: sharing, clipboard, analytics,
 * login info, recharge, reward videos, jump links, and request signing or decoding. Most page
 * calls pass a string that JsBridgeUtil.parseJsParam turns into a JSParam. A handler drops the
 * call with no reply when parsing fails or a required key is missing, and otherwise answers
 * through the param's callback name and request identifier. Much of the work is handed to
 * NetworkState.execute or TaskExecutor before results return through JsBridgeUtil. The static
 * decode and sign entry points also work without a page, reporting to GameBridge instead.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.ad.RewardVideoAdController;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CryptProcess;
import com.ralrazo.request.H5RequestParams;
import com.ralrazo.request.HttpHeadProcess;
import com.dalneno.adSdk.AdManager;
import com.google.gson.Gson;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.crash.CrashReporter;
import nordaria.account.AccountManager;
import nordaria.account.ChargeUi;
import nordaria.calendar.CommonUtils;
import nordaria.calendar.TaskExecutor;
import nordaria.share.ShareChannels;
import nordaria.share.ShareContent;
import nordaria.share.ShareManager;
import nordaria.game3.GameBridge;
import nordaria.helper.ClipboardHelper;
import nordaria.helper.PermissionHelper;
import nordaria.helper.ToastUtils;
import nordaria.rewardad.RewardAdLoadingListener;
import nordaria.util.BitmapUtil;
import nordaria.util.ShareImageUtils;
import nordaria.util2.ActivityTracker;
import nordaria.util2.ConfigParser;
import nordaria.util2.NetworkState;
import nordaria.util2.StringUtils;
import nordaria.util2.ToastUtil;
import nordaria.web.JsBridgeUtil;
import nordaria.webview2.BrowserView;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the hosting BrowserView, its View and that view's Context, which the callbacks use to
 * reach the page and start activities.
 */
public class TqWeb {

    public static final String JS_API_SET_HEADER_COMMON = "assignHeaderCommon('%s', '%s', '%s');";
    /**
     * Failure template passed to JsBridgeUtil.callJs, together with the raw request string, when a
     * reward video fails.
     */
    public static final String JS_API_PLAY_VIDEO_FAILD = "failHeaderPlayVideo('%s', '%s', '%s')";
    public static final String JS_INTERFACE = "tqweb";
    /**
     * Overlay modes for makePicture; the QR share and save types pass the literal 3, which equals
     * QRCODE_RIGHT_BOTTOM.
     */
    public static final int QRCODE_NO = 0;
    public static final int QRCODE_BOTTOM = 1;
    public static final int QRCODE_BANNAR = 2;
    public static final int QRCODE_RIGHT_BOTTOM = 3;

    /**
     * Share type names, compared against the lower-cased page input in callOnMainThread.
     */
    public static final String TYPE_TQSHAREIMAGE_QR = "tqshareimageqr";
    public static final String TYPE_TQSHAREIMAGE_QR2 = "tqshareimageqr2";
    public static final String TYPE_WECHATFRIEND = "wechatfriend";
    public static final String TYPE_WECHATTIMELINE = "wechattimeline";
    public static final String TYPE_TQSAVEIMAGE_QR = "tqsaveimageqr";
    public static final String TYPE_TQSAVEIMAGE_QR2 = "tqsaveimageqr2";
    public static final String TYPE_TQSHAREIMAGE = "tqshareimage";
    public static final String TYPE_WEIBO = "weibo";
    public static final String TYPE_TQSAVEIMAGE = "tqsaveimage";
    public static final String TYPE_QZONE = "qzone";
    public static final String TYPE_QQFRIEND = "qqfriend";
    /**
     * The dataChange type value that triggers GameBridge.sendNativeAction1110.
     */
    public static final int DATA_CHANGE_MONEY = 1;
    private BrowserView webView;
    private View mView;
    private Context mContext;
    /**
     * Optional; when set, startActivityAndCloseSelf calls it instead of finishing the Activity.
     */
    private TqWeb.WebViewExitDelegate webViewExitDelegate;

    /**
     * Takes the view and context once; mContext is whatever context the view carries, which may or
     * may not be an Activity.
     */
    public TqWeb(BrowserView webView) {
        this.webView = webView;
        this.mView = webView.getView();
        mContext = mView.getContext();
    }

    /**
     * Signs a page request through executeParamSign, passing this page's view so the answer
     * returns to the page rather than GameBridge.
     */
    @JavascriptInterface
    public void paramSign(final String js) {
        executeParamSign(js, mView, webView);
    }

    /**
     * Decrypts page data through executeDecode with this page's view, so the result returns to the
     * page rather than GameBridge.
     */
    @JavascriptInterface
    public void decode(final String js) {
        executeDecode(js, mView, webView);
    }

    //移动WEB调起分享器接口
    @JavascriptInterface
    public void call(final String type, final String param) {
        // param is a ShareBean in JSON and type names the channel; an empty param, or one Gson
        // cannot parse, ends the call with no reply, the parse error going to CrashReporter.
        if (TextUtils.isEmpty(param)) {
            return;
        }

        ShareBean shareBean = null;
        try {
            shareBean = new Gson().fromJson(param, ShareBean.class);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

        if (shareBean == null) {
            return;
        }
        // Copied to a final local so the Runnable can capture it.
        final ShareBean finalBean = shareBean;
        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                callOnMainThread(type, finalBean);
            }
        });
    }

    @JavascriptInterface
    public void copyCode(final String js) {
        // Requires params.code; after copying it the page gets a callback with empty data, and
        // without code nothing is copied or answered.
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null || !param.getParam().containsKey("code")) {
            return;
        }

        String code = (String) param.getParamValue("code");
        ClipboardHelper.copy(mContext, code);
        JsBridgeUtil.postJsCall(mView, webView, param.getCallbackName(), "", param.getRequestIdentify());
    }

    @JavascriptInterface
    public void submitEvent(final String js) {
        // The one-argument form treats the whole string as the event id, with no attribute map.
        submitEvent(js, null);
    }

    @JavascriptInterface
    public void submitEvent(final String id, final String mapStr) {
        // Ids that are missing or non-numeric fall back to 0 and are dropped, e.g. "abc" gives 0
        // and returns, while "12" submits event 12.
        int idInt = CommonUtils.parseIntOr(id, 0);
        if (idInt == 0) {
            return;
        }

        Analytics.submitEvent(mView.getContext(), idInt, mapStr);
    }

    @JavascriptInterface
    public void dataChange(final String js) {
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null) {
            return;
        }

        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                // Only a Double type is acted on, e.g. 1.0 gives intValue 1, which equals
                // DATA_CHANGE_MONEY and fires sendNativeAction1110; 2.0 or the string "1" does
                // nothing, and no reply is sent either way.
                Object type = param.getParamValue("type");
                if (!(type instanceof Double)) {
                    return;
                }

                int intValue = ((Double) type).intValue();
                if (intValue == DATA_CHANGE_MONEY) {
                    GameBridge.sendNativeAction1110();
                }
            }
        });

    }

    @JavascriptInterface
    public void playVideo(final String js) {
        // adPid must be present here; its type is checked later in playVideoOnUiThread.
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null || !param.getParam().containsKey("adPid")) {
            return;
        }

        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                playVideoOnUiThread(param, js);
            }
        });
    }

    @JavascriptInterface
    public void getPopup(final String js) {
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null || !param.getParam().containsKey("name")) {
            return;
        }

        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                String name = (String) param.getParamValue("name");
                // recharge is the only popup name handled; any other name is ignored without a
                // reply.
                if (StringUtils.isEqual(name, "recharge")) {
                    execRecharge(param);
                }
            }
        });
    }

    @JavascriptInterface
    public void getBootMark(final String js) {
        JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null) {
            return;
        }

        // Replies with AdManager's boot mark through callJsQuoted; with no callback name nothing
        // is sent.
        String bootMark = AdManager.getBootMark();
        if (!TextUtils.isEmpty(param.getCallbackName())) {
            JsBridgeUtil.callJsQuoted(mView, webView, param.getCallbackName(), bootMark, param.getRequestIdentify());
        }
    }

    @JavascriptInterface
    public void getUpdateMark(final String js) {
        JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null) {
            return;
        }

        // Same flow as getBootMark, but with the update mark.
        String updateMark = AdManager.getUpdateMark();
        if (!TextUtils.isEmpty(param.getCallbackName())) {
            JsBridgeUtil.callJsQuoted(mView, webView, param.getCallbackName(), updateMark, param.getRequestIdentify());
        }
    }

    //获取登录信息：{"userid":"...", "username":"..."}
    @JavascriptInterface
    public void getLoginInfo(final String js) {
        JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null) {
            return;
        }

        // LoginCheckTask replies at once for a valid session, otherwise only after one-key login
        // succeeds.
        NetworkState.execute(new LoginCheckTask(this, param));
    }

    @JavascriptInterface
    public void openCode(final String js) {
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null || !param.getParam().containsKey("url")) {
            return;
        }

        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                String url = (String) param.getParamValue("url");
                Intent intent = JumpUrlControl.buildJumpIntent(mContext, url);
                // When JumpUrlControl reports the intent consumed, the page stays open; otherwise
                // the target starts and this page closes.
                if (JumpUrlControl.isConsumedIntent(intent)) {
                    return;
                }

                startActivityAndCloseSelf(intent);
            }
        });
    }

    @JavascriptInterface
    public void canJump(final String js) {
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null) {
            return;
        }

        HashMap<String, Object> hashMap = param.getParam();

        String data;
        // A map holding only url checks that url string directly, and any other shape is sent as
        // JSON, e.g. {"url":"a"} checks "a" while {"url":"a","x":1} checks the full JSON text.
        if (hashMap.size() == 1 && hashMap.containsKey("url")) {
            data = (String) hashMap.get("url");
        } else {
            Gson gson = new Gson();
            data = gson.toJson(hashMap);
        }
        // Runs directly on the calling thread, without NetworkState.execute, and replies with the
        // text "true" or "false".
        boolean isCanJump = JumpUrlControl.isCactAbsent(JumpUrlControl.buildJumpIntent(mContext, data));
        if (!TextUtils.isEmpty(param.getCallbackName())) {
            JsBridgeUtil.callJsQuoted(mView, webView, param.getCallbackName(), "" + isCanJump, param.getRequestIdentify());
        }
    }

    /**
     * Starts the target, then closes this screen: the delegate wins when set, an Activity context
     * is finished otherwise, and a non-Activity context is left open.
     */
    private void startActivityAndCloseSelf(Intent intent) {
        mContext.startActivity(intent);

        if (webViewExitDelegate != null) {
            webViewExitDelegate.onExit();
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private void execRecharge(final JSParam param) {
        // Opens the charge UI on the current tracked Activity with the tag H5_RECHAGE and sends
        // the outcome to onRechargeResult.
        ChargeUi.requestCharge(ActivityTracker.getCurrent(), "H5_RECHAGE", isSuc -> onRechargeResult(param, isSuc));
    }

    private void onRechargeResult(JSParam param, boolean isSuc) {
        // Only success replies, echoing the request params as JSON, or an empty string when there
        // are none; a failed recharge gives the page no callback.
        if (isSuc) {
            String data = "";
            if (param.getParam() != null) {
                data = ConfigParser.toJson(param.getParam());
            }
            JsBridgeUtil.postJsCall(mView, webView, param.getCallbackName(), data, param.getRequestIdentify());
        }
    }

    /**
     * Sends userid and username for the logged-in account; LoginCheckTask and LoginResultListener
     * call it. A JSONException is printed and the page gets no reply.
     */
    public void callJsLoginResult(JSParam param) {
        try {
            JSONObject object = new JSONObject();
            object.put("userid", AccountManager.getInstance().getLoginInfo().userId);
            object.put("username", AccountManager.getInstance().getDisplayName());
            JsBridgeUtil.postJsCall(mView, webView, param.getCallbackName(), object.toString(), param.getRequestIdentify());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callJsVideoResult(JSParam param) {
        try {
            JSONObject object = new JSONObject();
            // Unlike callJsLoginResult, a logged-out user still gets a reply, namely the empty
            // object "{}".
            if (AccountManager.getInstance().isLoggedIn()) {
                object.put("userid", AccountManager.getInstance().getLoginInfo().userId);
                object.put("username", AccountManager.getInstance().getDisplayName());
            }
            JsBridgeUtil.postJsCall(mView, webView, param.getCallbackName(), object.toString(), param.getRequestIdentify());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pageless form: both targets are null, so the decrypted result goes to GameBridge.
     */
    public static void executeDecode(final String js) {
        executeDecode(js, null, null);
    }

    public static void executeDecode(final String js, final View view, final BrowserView browserView) {
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null) {
            return;
        }

        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                // Decrypts params.data. With both a view and a browser the page gets the result
                // through callJsQuoted; otherwise GameBridge receives it as response_data under
                // the callback name with code 0.
                String data = (String) param.getParamValue("data");
                String decrypted = CryptProcess.decrypt(data);
                if (view != null && browserView != null) {
                    JsBridgeUtil.callJsQuoted(view, browserView, param.getCallbackName(), decrypted, param.getRequestIdentify());
                } else {
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("response_data", decrypted);
                    GameBridge.sendNativeEvent(param.getCallbackName(), 0, paramMap);
                }
            }
        });
    }

    /**
     * Pageless form: the signed request goes to GameBridge.
     */
    public static void executeParamSign(final String js) {
        executeParamSign(js, null, null);
    }

    /**
     * An unparsable string, or one without params, is dropped; otherwise signing is handed to
     * paramSignOnMainThread through NetworkState.execute.
     */
    public static void executeParamSign(final String js, final View view, final BrowserView browserView) {
        final JSParam param = JsBridgeUtil.parseJsParam(js);
        if (param == null || param.getParam() == null) {
            return;
        }

        NetworkState.execute(new Runnable() {
            @Override
            public void run() {
                paramSignOnMainThread(param, view, browserView);
            }
        });
    }

    private void callOnMainThread(final String type, ShareBean shareBean) {
        // Every channel shares the same link content and a callback that ignores completion; the
        // SDKs are initialised before any branch.
        ShareContent shareContent = ShareContent.ofLink(shareBean.title, shareBean.desc, shareBean.icon, shareBean.link);
        ShareManager.ShareCallback callback = new ShareManager.ShareCallback() {
            @Override
            public void onComplete() {
                // do nothing
            }
        };

        ShareChannels.initSdk(mContext);
        // A missing type shows the general share popup.
        if (TextUtils.isEmpty(type)) {
            SharePopupWindow.showForShareInfo(mView, shareContent);
            return;
        }

        // Each branch tests whether its constant ends with the lower-cased type, in the order
        // written, so an exact name such as "WeChatFriend" hits its own branch; a type no branch
        // matches falls back to the popup.
        String lowerCase = type.toLowerCase();
        if (TYPE_TQSAVEIMAGE.endsWith(lowerCase)) {
            final String image = shareBean.image;
            // Saving needs storage permission, so the save runs only inside the PermissionHelper
            // callback.
            PermissionHelper.checkStoragePermission(mContext, new Runnable() {
                @Override
                public void run() {
                    saveImage(mContext, image);
                }
            });
        } else if (TYPE_TQSAVEIMAGE_QR.endsWith(lowerCase)) {
            PermissionHelper.checkStoragePermission(mContext, new Runnable() {
                @Override
                public void run() {
                    saveImage(shareBean, 3);
                }
            });
        } else if (TYPE_TQSAVEIMAGE_QR2.endsWith(lowerCase)) {
            PermissionHelper.checkStoragePermission(mContext, new Runnable() {
                @Override
                public void run() {
                    saveImage(shareBean, QRCODE_BANNAR);
                }
            });
        } else if (TYPE_TQSHAREIMAGE.endsWith(lowerCase)) {
            // Image shares build the bitmap in the background and then open the popup with it.
            shareImage(shareBean, QRCODE_NO);
        } else if (TYPE_TQSHAREIMAGE_QR.endsWith(lowerCase)) {
            shareImage(shareBean, 3);
        } else if (TYPE_TQSHAREIMAGE_QR2.endsWith(lowerCase)) {
            shareImage(shareBean, QRCODE_BANNAR);
        } else if (TYPE_WECHATFRIEND.endsWith(lowerCase)) {
            ShareManager shareWechatFriend = ShareChannels.createWeChatFriend(mContext);
            // A channel factory may return null, in which case nothing is shared and the page is
            // not told.
            if (shareWechatFriend != null) {
                shareWechatFriend.share(shareContent, callback);
            }
        } else if (TYPE_WECHATTIMELINE.endsWith(lowerCase)) {
            ShareManager shareWechatTimeline = ShareChannels.createWeChatMoments(mContext);
            if (shareWechatTimeline != null) {
                shareWechatTimeline.share(shareContent, callback);
            }
        } else if (TYPE_QQFRIEND.endsWith(lowerCase)) {
            ShareManager shareQqFriend = ShareChannels.createQqFriend(mContext);
            if (shareQqFriend != null) {
                shareQqFriend.share(shareContent, callback);
            }
        } else if (TYPE_QZONE.endsWith(lowerCase)) {
            ShareManager shareQQZone = ShareChannels.createQZone(mContext);
            if (shareQQZone != null) {
                shareQQZone.share(shareContent, callback);
            }
        } else if (TYPE_WEIBO.endsWith(lowerCase)) {
            ShareManager shareSinaWeibo = ShareChannels.createSinaWeibo(mContext);
            if (shareSinaWeibo != null) {
                shareSinaWeibo.share(shareContent, callback);
            }
        } else {
            SharePopupWindow.showForShareInfo(mView, shareContent);
        }
    }

    /**
     * Decodes and composites off the main thread, then shows the popup on the main thread with the
     * bitmap and an empty title and text.
     */
    private void shareImage(final ShareBean img, final int qrcodeType) {
        final String image = img.image;
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = makePicture(mContext, image, qrcodeType);
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SharePopupWindow.showForShareInfo(mView, ShareContent.ofText("", "", bitmap));
                    }
                });
            }
        });
    }

    public static void saveImage(final Context appContext, final String imageUrl) {
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The name is the MD5 of url, a dash and the current millis, so repeated saves of
                // one url get distinct names; a toast reports the outcome.
                String imageId = CommonUtils.md5Hash(imageUrl + "-" + System.currentTimeMillis());
                final String fileName = imageId + ".png";
                final boolean saved = BitmapUtil.saveImageFromSource(appContext, imageUrl, fileName);
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            Toast.makeText(appContext.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(appContext.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void saveImage(ShareBean img, int qrcodeType) {
        String title = img.title;
        long current = System.currentTimeMillis();
        // The name is the MD5 of title plus the current millis; a null title hashes as the text
        // "null" followed by the time.
        String imageId = CommonUtils.md5Hash(title + current);
        String path = imageId + ".png";
        saveImageWithShareCode(mContext, img.image, path, qrcodeType);
    }

    public static void saveImageWithShareCode(final Context appContext, final String imageUrl, final String path, final int qrcodeType) {
        // The main-looper Handler is created at call time and later delivers the result toast to
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = makePicture(appContext, imageUrl, qrcodeType);
                final boolean savedOk = BitmapUtil.saveBitmap(appContext, bitmap, path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (savedOk) {
                            ToastUtils.showToastShort("保存成功");
                        } else {
                            ToastUtils.showToastShort("保存失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the source and wraps it per type: BANNAR uses the joint layout, BOTTOM the bottom
     * one and RIGHT_BOTTOM the right-bottom one; QRCODE_NO and any other value return the decoded
     * bitmap unchanged.
     */
    private static Bitmap makePicture(Context context, String image, int type) {
        Bitmap bitmap1 = BitmapUtil.decodeImageSource(image);
        Bitmap bitmap2;
        if (type == QRCODE_BANNAR) {
            bitmap2 = ShareImageUtils.createDefaultJointShareBitmap(context, bitmap1);
        } else if (type == QRCODE_BOTTOM) {
            bitmap2 = ShareImageUtils.createDefaultBottomShareBitmap(context, bitmap1);
        } else if (type == QRCODE_RIGHT_BOTTOM) {
            bitmap2 = ShareImageUtils.createDefaultRightBottomShareBitmap(context, bitmap1);
        } else {
            bitmap2 = bitmap1;
        }
        return bitmap2;
    }

    public void setWebViewExitDelegate(WebViewExitDelegate exitDelegate) {
        this.webViewExitDelegate = exitDelegate;
    }

    /**
     * Missing url or method become empty strings, "post" picks a POST parameter set and any other
     * method a GET one; CryptProcess.isNeedCrypt then decides whether the signed params and body
     * are encrypted.
     */
    private static void paramSignOnMainThread(JSParam param, View targetView, BrowserView targetWebView) {
        String url = (String) param.getParamValue("url");
        String method = (String) param.getParamValue("method");
        Map data = (Map) param.getParamValue("data");
        url = url != null ? url : "";
        method = method != null ? method : "";
        H5RequestParams httpParams;
        if (StringUtils.isEqual("post", method)) {
            httpParams = H5RequestParams.createPost(data);
        } else {
            httpParams = H5RequestParams.createGet(data);
        }
        String params = httpParams.getCommonParams(url);
        String paramsForSign = httpParams.getParamsForSign(url, CryptProcess.isNeedCrypt(url, httpParams), StringUtils.isEqual(method, "post"));
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Fills map with header entries; if the digest algorithm is missing, the error is
            // printed and whatever entries exist are still returned.
            HttpHeadProcess.httpHeadProcess(map, CryptProcess.isNeedCrypt(url, httpParams), CryptProcess.isNeedCryptKeyParam(url), paramsForSign, params);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // POST adds the body under http-body, plain or encrypted to match the signing done above.
        if (StringUtils.isEqual(method, "post")) {
            String body;
            if (!CryptProcess.isNeedCrypt(url, httpParams)) {
                body = httpParams.getPostBody();
            } else {
                body = httpParams.getPostJsonEncrypt();
            }

            map.put("http-body", body);
        }

        // The reply is the header map as JSON, sent to the page or, with no page, to GameBridge as
        // request_data.
        String response = ConfigParser.toJson(map);
        if (targetView != null && targetWebView != null) {
            JsBridgeUtil.postJsCall(targetView, targetWebView, param.getCallbackName(), response, param.getRequestIdentify());
        } else {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("request_data", response);
            GameBridge.sendNativeEvent(param.getCallbackName(), 0, paramMap);
        }
    }

    private void playVideoOnUiThread(final JSParam param, final String js) {
        final String adPid;
        // Normalises adPid to text: Integer 1234 gives "1234", Double 1234.0 gives "1234" with any
        // fraction dropped, a String is kept; any other type logs and stops, and an empty string
        // stops too.
        Object adPidObj = param.getParamValue("adPid");
        if (adPidObj instanceof Integer) {
            Integer adPidInt = (Integer) adPidObj;
            adPid = String.valueOf(adPidInt);
        } else if (adPidObj instanceof Double) {
            Double adPidDouble = (Double) adPidObj;
            adPid = String.valueOf(adPidDouble.intValue());
        } else if (adPidObj instanceof String) {
            adPid = (String) adPidObj;
        } else {
            Log.d("QZS", "playVideo: illlegal adPid");
            return;
        }

        if (TextUtils.isEmpty(adPid)) {
            return;
        }

        // A new controller for each call, bound to the current tracked Activity.
        final RewardVideoAdController rewardVideoAdController = new RewardVideoAdController(ActivityTracker.getCurrent());
        rewardVideoAdController.setListener(new RewardAdLoadingListener() {

            @Override
            public void onAdPresent(RewardVideoAdController controller) {
                super.onAdPresent(controller);
                // Shows the ad only when the loaded ad reports ready.
                if (rewardVideoAdController.isAdReady()) {
                    rewardVideoAdController.show();
                }
            }

            @Override
            public void onReward(RewardVideoAdController controller) {
                // The reward sends the login info, or "{}" when logged out, to the page's
                // callback.
                callJsVideoResult(param);
            }

            @Override
            public void onAdFailed(RewardVideoAdController controller, String errorMsg) {
                super.onAdFailed(controller, errorMsg);

                // Shows a toast only when the failure carries a message; the page hears of the
                // failure in either case.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show("激励视频还没有准备好，请稍后再试");
                }

                JsBridgeUtil.callJs(mView, webView, JS_API_PLAY_VIDEO_FAILD, js, param.getRequestIdentify());
            }

            @Override
            public void onAdDismissed(RewardVideoAdController controller) {
            }
        });
        rewardVideoAdController.loadAd(adPid);
    }

    /**
     * Lets the host close the web screen its own way after openCode starts a jump.
     */
    public interface WebViewExitDelegate {
        void onExit();
    }
}
