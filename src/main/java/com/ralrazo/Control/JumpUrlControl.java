/*
 * Turns a jump string into an Android Intent or an in-place action, and can start it.
 * Action.getAction parses either a JSON object carrying url and cAct, or a plain URL whose cAct
 * query parameter selects the behaviour; Action.getUrl then rebuilds the URL according to the
 * protocol and cAct. buildJumpIntent switches on cAct to build an activity Intent, or performs a
 * side effect (download, login-gated bridge call, refresh, sharing) and returns a marker Intent
 * that isConsumedIntent recognises so callers skip startActivity. jumpWithExtFields wraps this for
 * ad click data, and the remaining helpers report clicks, strip URLs, tag invalid codes and save a
 * bitmap to the gallery.
 */
package com.ralrazo.Control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.guide.UIPermissionGuideActivity;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.RequestManager;
import com.ralrazo.scenelib.activity.web.BaseJavaScript;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.dalneno.ad.DalnenoExtField;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import nordaria.account.AccountManager;
import nordaria.calendar.CommonUtils;
import nordaria.config2.ConfigHelper;
import nordaria.support.DownloadHelper;
import nordaria.game3.GameBridge;
import nordaria.weather2.HttpToolKit;
import nordaria.weather2.UrlBuilder;
import nordaria.util.IntentUtil;
import nordaria.crash.CrashReporter;
import nordaria.monitor.RefreshHelper;
import nordaria.photo2.PhotoIntents;
import nordaria.util4.UrlReporter;
import nordaria.share.ShareManager;
import nordaria.task2.TaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static methods and no static fields, so calls share no state here beyond what
 * ConfigHelper and the called managers keep.
 */
public class JumpUrlControl {

    /**
     * Delegates to saveImageToGallery; shareQrToWeChat calls it once the downloaded bitmap
     * arrives.
     */
    public static boolean saveImage(Context context, Bitmap bitmap) {
        return saveImageToGallery(context, bitmap);
    }

    /**
     * Parsed form of one jump request, filled either by Gson from a JSON payload or by hand from
     * query parameters; getAction sets urlParse in both branches so getUrl and buildJumpIntent can
     * read and rebuild the URL.
     */
    public static class Action {
        /**
         * The content value is handed to WebViewActivityForJS as the "content" extra by the web
         * cases of buildJumpIntent.
         */
        public static final int CONTENT_DEFAULT = 0;
        public static final int CONTENT_HIDE_NAVIGATION = 3;

        public String deepLink;
        public String sohuLink;
        public String prefix;
        public String url;
        /**
         * common and rewrite only steer getUrl for JSON payloads: with both false the raw url is
         * returned, with only rewrite true the parsed URL is rebuilt without the cAct rules, and
         * any other combination goes on to the cAct rules.
         */
        public boolean common = true;
        public boolean rewrite = true;
        // 跳转行为
        public int cAct = -1;
        private UrlBuilder urlParse;
        public String browser;
        public String videoDecode;
        public int content = CONTENT_DEFAULT;
        /**
         * True when the data was a bare URL rather than JSON; getUrl then ignores common and
         * rewrite.
         */
        public boolean isOldProtocolData = false;
        /**
         * On the URL path only the antiHijacking query parameter sets this; Boolean.parseBoolean
         * turns a missing value or anything other than "true" (any case) into false.
         */
        public boolean antiHijacking = false;
        public String wxMiniUsername;
        public String wxMiniPath;
        public String clickReport;

        /**
         * Returns null for empty input. Text containing both the url": and cAct": keys, e.g.
         * {"url":"…","cAct":4}, is read as JSON; anything else is treated as a URL whose query
         * parameters fill the fields.
         */
        public static Action getAction(String data) {
            if (TextUtils.isEmpty(data))
                return null;
            Action action = null;
            // The JSON path is chosen by a substring match alone, not by trying to parse the text
            // first.
            if (data.contains("url\":") && data.contains("cAct\":")) {
                Gson gson = new Gson();
                action = gson.fromJson(data, Action.class);
                // urlParse is not read from the JSON, so it is built here from url for getUrl and
                // the switch in buildJumpIntent.
                action.urlParse = new UrlBuilder(action.url);
                action.isOldProtocolData = false;
            } else {
                action = new Action();
                UrlBuilder urlParse = new UrlBuilder(data);
                // A missing or non-numeric cAct parameter gives -1, which buildJumpIntent treats
                // as nothing to do.
                action.cAct = parseCAct(urlParse);
                action.rewrite = true;
                action.url = data;
                action.common = true;
                action.prefix = "";
                action.isOldProtocolData = true;
                action.urlParse = urlParse;
                action.deepLink = "";
                action.sohuLink = "";
                action.browser = urlParse.optParam("browser");
                action.videoDecode = urlParse.optParam("videoDecode");
                action.wxMiniUsername = urlParse.optParam("wxMiniUsername");
                action.wxMiniPath = urlParse.optParam("wxMiniPath");
                // A fresh Action has antiHijacking false, so this always reads the parameter.
                if (!action.antiHijacking) {
                    action.antiHijacking = Boolean.parseBoolean(urlParse.optParam("antiHijacking"));
                }

                action.clickReport = urlParse.optParam("clickReport");

                // For the five web codes the stored url becomes the parsed URL's string form,
                // which WebViewActivityForJS later receives as "URL".
                if (isWebAction(action.cAct)) {
                    action.url = urlParse.toString();
                }
            }
            return action;
        }

        /**
         * Builds the URL the switch in buildJumpIntent works with. cAct 5 deletes the parameters
         * named in del and adds encoded common parameters, cAct 20 keeps the original url, web
         * codes first get event parameters from BaseJavaScript, and everything else is rebuilt
         * with prefix. It reads urlParse each time, so case 17 calls it again after removing
         * isShowDialog to get the trimmed URL.
         */
        public String getUrl(Context context) {
            // JSON payloads with common false return before the cAct rules; old-protocol data
            // always reaches them.
            if (!isOldProtocolData) {
                if (!rewrite && !common)
                    return url;
                if (rewrite && !common)
                    return urlParse.build();
            }
            if (cAct == 5) {
                return stripAndAppendUrl(urlParse, prefix);
            }

            if (cAct == 20) {
                return url;
            }
            // Only the web codes get the event parameters; every other code goes straight to the
            // prefix build.
            if (isWebAction(cAct)) {
                BaseJavaScript.setEventsUrlParam(urlParse, context);
            }
            return urlParse.buildWithPrefix(prefix);
        }

        public UrlBuilder getUrlParse() {
            return urlParse;
        }
    }

    /**
     * 跳转页面
     *
     * @param context 上下文
     * @param data    跳转意图参数
     */
    public static Intent buildJumpIntent(Context context, String data) {
        // Null means nothing to do: empty data, or a cAct of -1 from a missing or bad parameter.
        // Otherwise the result is either an Intent for the caller to start or the consumed marker
        // when the work was already done here.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Action action = Action.getAction(data);
        if (action == null) {
            return null;
        }
        UrlBuilder urlParse = action.getUrlParse();
        int cAct = action.cAct;
        if (cAct == -1) {
            return null;
        }

        String url;

        // The click is reported before the URL is built, so it is sent even when the jump ends up
        // consumed or later fails to start.
        reportClick(context, action.clickReport);

        url = action.getUrl(context);

        Intent intent;
        switch (cAct) {
            // Web codes: a local deep link opens directly; otherwise WebViewActivityForJS gets the
            // stored url as "URL" and the rewritten one as "srcUrl", plus the display, browser,
            // decoding and anti-hijacking options.
            case 4:

            case 24:

            case 9:

            case 21:

            case 522:
                if (IntentUtil.isLocalUrl(action.deepLink)) {
                    intent = IntentUtil.buildViewIntent(context, action.deepLink);
                } else {
                    intent = null;
                }
                // Covers both a non-local deep link and a null result from buildViewIntent, so a
                // web page is still opened.
                if (intent == null) {
                    intent = new Intent(context, WebViewActivityForJS.class);
                    intent.putExtra("ActCode", cAct);
                    intent.putExtra("URL", action.url);
                    intent.putExtra("srcUrl", url);
                    intent.putExtra("content", action.content);
                    intent.putExtra("browser", action.browser);
                    intent.putExtra("videoDecode", action.videoDecode);
                    intent.putExtra("anti_hijacking", action.antiHijacking);
                }
                return intent;
            // Code 3 falls through, so both 3 and 26 open the air-quality screen for the situs
            // parameter.
            case 3:

            case 26:
                return AirQualityDetailActivity.createIntentForCity(context, urlParse.getParam("situs"));
            // Opens the stripped URL from getUrl in whatever app handles ACTION_VIEW.
            case 5:
                return new Intent("android.intent.action.VIEW", Uri.parse(url));
            case 6:
                intent = new Intent(context, UIWarningDetailAty.class);
                intent.putExtra("situs", urlParse.getParam("situs"));
                return intent;
            // With a city parameter the code is committed as notify_cityCode in ConfigHelper and
            // the main screen is asked to show it; without one the first city is selected and the
            // welcome Intent is used. The default case repeats this logic.
            case 7: {
                String cityCode = urlParse.getParam("city");
                if (!TextUtils.isEmpty(cityCode)) {
                    intent = new Intent(context, UIMainActivity.class);
                    intent.setAction("show_notify_city#11");
                    intent.putExtra("URL", url);
                    ConfigHelper config = ConfigHelper.getInstance(context);
                    config.putString("notify_cityCode", cityCode);
                    config.commit();
                    return intent;
                }
                UIWeatherHomeAty.selectCity(0);
                intent = CalendarApp.getWelcomeIntent(context);
                intent.setAction("show_first_city#11");
                intent.putExtra("URL", url);
                return intent;
            }
            case 11:
                return buildRefreshIntent(context);
            // The download dialog is shown unless isShowDialog=false; in that case the parameter
            // is removed and the URL rebuilt, so ...?cAct=17&isShowDialog=false downloads without
            // a dialog from a URL that no longer carries the flag.
            case 17: {
                boolean showDialog = false;
                if (urlParse.hasParam("isShowDialog") && urlParse.getParam("isShowDialog").equals("false")) {
                    urlParse.removeParam("isShowDialog");
                    url = action.getUrl(context);
                } else {
                    showDialog = true;
                }
                DownloadHelper.downloadIfAllowed(url, context, showDialog);
                return createConsumedIntent();
            }
            case 301:
                return PhotoIntents.newPhotoListIntent(context);
            // Both userId and photoId must parse as longs; a missing or non-numeric value makes
            // parseLong throw and yields the consumed marker instead of an Intent.
            case 321:
                try {
                    String sUserId = urlParse.getParam("userId");
                    return PhotoIntents.newPhotoDetailIntent(context, Long.parseLong(urlParse.getParam("photoId")), Long.parseLong(sUserId));
                } catch (NumberFormatException nfe) {
                    intent = createConsumedIntent();
                    nfe.printStackTrace();
                    return intent;
                }
            // The permission guide opens only while privacy is not yet accepted; otherwise nothing
            // happens.
            case 119: {
                if (!TaskManager.getInstance().isPrivacyAccepted()) {
                    intent = new Intent(context, UIPermissionGuideActivity.class);
                    intent.putExtra("open_permission_guide_by_cact", true);
                    return intent;
                }
                return createConsumedIntent();
            }
            // After one-key login, a WebViewActivityForJS that started this jump reloads its page,
            // but only if a user is really signed in; isOk itself is not consulted.
            case 702:
                AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                    @Override
                    public void onLoginFinish(boolean isOk) {
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (context instanceof WebViewActivityForJS) {
                                WebViewActivityForJS activity = (WebViewActivityForJS) context;
                                activity.loadIntentUrl();
                            }
                        }
                    }
                });
                return createConsumedIntent();
            // 703 downloads the image at url and hands off to the messaging app, while 25 opens a
            // mini program from wxMiniUsername and wxMiniPath; both check for the app package
            // first and show a toast when it is missing.
            case 703:
                if (!CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    shareQrToWeChat(context, action.url);
                }
                return createConsumedIntent();
            case 25:
                if (!CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    ShareManager.openMiniProgram(context, action.wxMiniUsername, action.wxMiniPath);
                }
                return createConsumedIntent();
            case 801:
                GameBridge.sendNativeAction4();
                return createConsumedIntent();
            case 802:
                intent = new Intent(context, UIMainActivity.class);
                intent.putExtra("jumpDialog", 1);
                return intent;
            case 803:
                // Codes 803 to 809 all defer their bridge call until a user is logged in (805
                // through openTab); the marker is returned at once, before that call runs.
                AccountManager.getInstance().runAfterLogin(new Runnable() {
                    @Override
                    public void run() {
                        GameBridge.sendNativeAction1303();
                    }
                });
                return createConsumedIntent();
            case 804:
                AccountManager.getInstance().runAfterLogin(new Runnable() {
                    @Override
                    public void run() {
                        // The parameter is read only when the login callback runs, from the same
                        // urlParse instance.
                        String extraEvent = urlParse.getParam("extraEvent");
                        if (TextUtils.equals(extraEvent, "popularizeH5")) {
                            GameBridge.sendNativeAction1306();
                        } else {
                            GameBridge.sendNativeAction1305();
                        }
                    }
                });
                return createConsumedIntent();
            case 805:
                String tab = urlParse.getParam("tab");
                openTab(tab);

                return createConsumedIntent();
            case 806:
                AccountManager.getInstance().runAfterLogin(new Runnable() {
                    @Override
                    public void run() {
                        GameBridge.sendNativeAction1311();
                    }
                });
                return createConsumedIntent();
            case 807:
                AccountManager.getInstance().runAfterLogin(new Runnable() {
                    @Override
                    public void run() {
                        GameBridge.sendNativeAction1309();
                    }
                });
                return createConsumedIntent();
            case 808:
                AccountManager.getInstance().runAfterLogin(new Runnable() {
                    @Override
                    public void run() {
                        GameBridge.sendNativeAction1310();
                    }
                });
                return createConsumedIntent();
            case 809:
                AccountManager.getInstance().runAfterLogin(new Runnable() {
                    @Override
                    public void run() {
                        GameBridge.sendNativeAction1314();
                    }
                });
                return createConsumedIntent();
            case 810://跳转到设置页
                return new Intent(context, UISettingAty.class);
            default: {
                // 未知cAct：回到城市天气页，并标记为无效cAct
                String cityCode = urlParse.getParam("city");
                if (!TextUtils.isEmpty(cityCode)) {
                    intent = new Intent(context, UIMainActivity.class);
                    intent.setAction("show_notify_city#11");
                    intent.putExtra("URL", url);
                    ConfigHelper config = ConfigHelper.getInstance(context);
                    config.putString("notify_cityCode", cityCode);
                    config.commit();
                } else {
                    UIWeatherHomeAty.selectCity(0);
                    intent = CalendarApp.getWelcomeIntent(context);
                    intent.setAction("show_first_city#11");
                    // Unlike case 7, this branch passes the string form of urlParse rather than
                    // the result of getUrl.
                    intent.putExtra("URL", urlParse.toString());
                }
                // The KEY_INVALID_CACT extra lets receivers detect this fallback through
                // isCactAbsent.
                putInvalidCact(intent, cAct);
                return intent;
            }
        }
    }

    /**
     * Waits for login, then sends the weekly-tab bridge action for "weekly" and the other tab
     * action for any other value, including null.
     */
    public static void openTab(final String tab) {
        AccountManager.getInstance().runAfterLogin(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(tab, "weekly")) {
                    GameBridge.sendNativeAction1307();
                } else {
                    GameBridge.sendNativeAction1308();
                }
            }
        });
    }

    /**
     * Downloads the image asynchronously through Volley and returns before either callback runs;
     * on success it saves the bitmap to the gallery and launches the messaging app, and on failure
     * it shows a toast.
     */
    public static void shareQrToWeChat(final Context context, String url) {
        // Maximum width and height of 0 keep the decoded size unscaled; RGB_565 stores each pixel
        // in two bytes.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                saveImage(context, response);
                try {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    if (intent == null) {
                        Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "下载二维码失败", Toast.LENGTH_SHORT).show();
            }
        });


        RequestManager.getInstance().addRequestWithoutSessionCheck(imageRequest);
    }

    /**
     * Accepts either a URL or a numeric event id: a value starting with "http" in any case is
     * fetched by UrlReporter, "1024" is submitted to Analytics as event 1024, and empty, zero,
     * negative or non-numeric values are ignored.
     */
    public static void reportClick(Context context, String client) {
        if(TextUtils.isEmpty(client)){
            return;
        }
        if(client.toLowerCase().startsWith("http")){
            UrlReporter.sendRequest(client);
            return;
        }
        int eventId = 0;
        try {
            eventId = Integer.parseInt(client);
        } catch (NumberFormatException e) {
        }
        if(eventId > 0){
            Analytics.submitEvent(context, eventId);
        }
    }

    /**
     * Mutates urlParse in place: a=1&b=2&c=3&del=a,c loses a, c and del, leaving b=2, and then
     * gets the encoded common parameters before being built.
     */
    public static String stripAndAppendUrl(UrlBuilder urlParse, String prefix) {
        String del = urlParse.getParam("del");
        if (!TextUtils.isEmpty(del)) {
            String[] array = del.split(",");
            for (int i = 0; i < array.length; i++) {
                urlParse.removeParam(array[i]);
            }
            urlParse.removeParam("del");
        }
        HttpToolKit.addEncodedCommonParams(urlParse, prefix);
        return urlParse.build();
    }

    /**
     * Runs RefreshHelper right away and returns the consumed marker, so callers have nothing to
     * start.
     */
    public static Intent buildRefreshIntent(Context context) {
        RefreshHelper.refresh();

        return createConsumedIntent();
    }

    /**
     * Marker meaning the jump was handled in place; callers test it with isConsumedIntent before
     * calling startActivity.
     */
    public static Intent createConsumedIntent() {
        Intent intent = new Intent();
        intent.setAction("CONSUMED_KEY");
        return intent;
    }

    /**
     * 判断是否为消费的Intent
     */
    public static boolean isConsumedIntent(Intent intent) {
        // A null intent counts as not consumed.
        if (null != intent) {
            String action = intent.getAction();
            return TextUtils.equals("CONSUMED_KEY", action);
        }

        return false;
    }

    /**
     * Returns -1 when the builder is null or cAct is missing, empty or non-numeric; surrounding
     * spaces are trimmed, so " 17 " gives 17.
     */
    public static int parseCAct(UrlBuilder urlParse) {
        if (urlParse == null)
            return -1;
        try {
            String act = urlParse.getParam("cAct");
            if (!TextUtils.isEmpty(act)) {
                return Integer.valueOf(act.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The same codes form the first switch group in buildJumpIntent and make getAction and getUrl
     * treat the URL as a web page.
     */
    public static boolean isWebAction(int act) {
        return act == 9 ||
                act == 4 ||
                act == 21 ||
                act == 522 ||
                act == 24;
    }

    /**
     * A null intent is left alone.
     */
    public static void putInvalidCact(Intent intent, int cAct) {
        if (intent != null) {
            intent.putExtra("KEY_INVALID_CACT", cAct);
        }
    }
    /**
     * Intent中是否没有无效cAct标记
     */
    public static boolean isCactAbsent(Intent intent) {
        // Returns false for a null intent and true when there are no extras or no KEY_INVALID_CACT
        // entry, so an intent tagged by the default case gives false.
        Bundle bundle;
        if (intent == null)
            return false;
        if ((bundle = intent.getExtras()) == null)
            return true;
        return !bundle.containsKey("KEY_INVALID_CACT");
    }

    /**
     * Handles ad clicks. extFields is converted to DalnenoExtField through a Gson tree; when
     * isAdType is not "true" clickInfo is used directly as a jump string, otherwise a new Action
     * is built and serialized so buildJumpIntent takes its JSON path. Returns true whenever an
     * Intent was produced, even if starting it failed or it was a consumed marker, and false
     * otherwise.
     */
    public static boolean jumpWithExtFields(Context context, String clickInfo, Object extFields) {
        if (context == null) {
            return false;
        }

        String logExtFields = null;
        Intent jumpIntent = null;
        DalnenoExtField dalnenoExtField = null;
        Gson gson = new Gson();

        // A conversion failure returns false before any jump is attempted.
        try {
            JsonElement jsonElement = gson.toJsonTree(extFields);
            dalnenoExtField = gson.fromJson(jsonElement, DalnenoExtField.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }

        if (null != dalnenoExtField) {
            logExtFields = gson.toJson(extFields);

            // parseBoolean treats null and anything but "true" as false, so a missing isAdType
            // takes the normal path.
            if (!Boolean.parseBoolean(dalnenoExtField.isAdType)) {
                jumpIntent = buildJumpIntent(context, clickInfo);
                if (null != jumpIntent) {
                    try {
                        // 如果不是消费的Intent，才执行跳转逻辑
                        if (!isConsumedIntent(jumpIntent)) {
                            context.startActivity(jumpIntent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Exception exception = buildJumpError(clickInfo, logExtFields, e);
                        Log.e("xxx", "", exception);
                        CrashReporter.reportException(exception);
                    }
                    return true;
                }
                return false;
            } else {
                // parseIntOr falls back to 0; a code of 0 or less sends the lookup to clickInfo's
                // cAct parameter, and if that is not positive either, nothing happens.
                int cAct = CommonUtils.parseIntOr(dalnenoExtField.cAct, 0);
                if (cAct <= 0) {
                    UrlBuilder urlBuilder = new UrlBuilder(clickInfo);
                    cAct = urlBuilder.getIntParam("cAct", 0);
                    if (cAct <= 0) {
                        return false;
                    }
                }
                Action action = new Action();
                if (!TextUtils.isEmpty(dalnenoExtField.browser)) {
                    action.browser = dalnenoExtField.browser;
                } else {
                    action.browser = "default";
                }
                // rewrite keeps its default true, so getUrl applies the cAct rules when
                // isAddCommon is "true" and otherwise rebuilds the URL directly from urlParse.
                action.common = Boolean.parseBoolean(dalnenoExtField.isAddCommon);
                action.cAct = cAct;
                action.url = clickInfo;
                // The serialized Action carries url and cAct keys, which is exactly what
                // getAction's substring test looks for.
                jumpIntent = buildJumpIntent(context, gson.toJson(action));
            }
        }

        // Reached from the ad path, or when dalnenoExtField is null, in which case jumpIntent is
        // still null and false is returned.
        if (null != jumpIntent) {
            try {
                if (!isConsumedIntent(jumpIntent)) {
                    context.startActivity(jumpIntent);
                }
            } catch (ActivityNotFoundException e) {
                Exception exception = buildJumpError(clickInfo, logExtFields, e);
                Log.e("xxx", "", exception);
                CrashReporter.reportException(exception);
            }
            return true;
        }

        return false;
    }

    /**
     * Puts the click info and extension fields into the message so the crash report shows what
     * failed to open.
     */
    public static Exception buildJumpError(String clickInfo, String extFields, ActivityNotFoundException e) {
        String msg = "url:" + clickInfo + "\n" + "extFields:" + extFields;

        return new RuntimeException(msg, e);
    }

    /**
     * Writes the bitmap as a full-quality JPEG, named by the current time in milliseconds, into a
     * folder under external storage that is created when missing. It then registers the file with
     * MediaStore and broadcasts a media scan, returning false if writing or registering fails.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            // The finally block closes the stream even when compress or flush throws, and that
            // IOException becomes a false result.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // insertImage reads the file written above, so this step must come after the write.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + file.getPath())));
        return true;
    }

}
