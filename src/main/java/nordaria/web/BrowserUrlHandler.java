/*
 * Handles browser page events and navigations for a BrowserView. Page callbacks go to a
 * PageListener, the page cookie is kept after each load, and handleUrl decides whether a URL is
 * taken over by the app (true) or left for the view to load (false). handleUrl tests the URL in a
 * fixed order, so the earliest match wins: local intents, .flv video, share and news-list markers,
 * non-web schemes, .apk downloads, then in-app jump intents. APK downloads go through the system
 * DownloadManager, named after the static apkName shared by every instance.
 */
package nordaria.web;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;

import nordaria.config2.ConfigHelper;
import nordaria.calendar.FileUtils;
import nordaria.helper.PermissionHelper;
import nordaria.helper.UrlParamUtils;
import nordaria.permissioncheck.PermissionUtils;
import nordaria.support.Md5Util;
import nordaria.util.IntentUtil;
import nordaria.weather2.UrlBuilder;
import nordaria.webview2.BrowserView;
import nordaria.webview2.ClientProxy;
import nordaria.webview2.PageListener;
import nordaria.webview2.ShowListener;

import java.io.File;

public class BrowserUrlHandler implements ClientProxy{

    public Context context;
    public String authority = "com.yuedong.sport.cooperation.base_info";
    public boolean firstPage = true;
    public PageListener listener;
    public String referer = "";
    public ShowListener downloadListener;
    public String cookie;
    /**支持重设apk名*/
    public static String apkName;

    public BrowserUrlHandler(Context context) {
        Uri.parse("content://" + authority);
        this.context = context;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(BrowserView webView, int errorCode,
                        String description, String failingUrl) { }

    @Override
    public void onLoadStarted(BrowserView view, String url) {
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideLoad(BrowserView view, String url) {
        return handleUrl(view, url);
    }

    /**
     * The cookie kept here is sent as the "cookie" extra of jump intents started by handleUrl.
     */
    @Override
    public void onLoadFinished(BrowserView view, String url) {
        if(listener != null){
            listener.onLoadResource(view, url);
        }
        // 获取网页cookie
        cookie = CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void onLoadFavicon(BrowserView view, String url, Bitmap favicon) {
        // The layer check repeats on each favicon while disableLayerForSite returns true; once it
        // returns false it is skipped for this handler.
        if(firstPage){
            firstPage = UrlParamUtils.disableLayerForSite(view.getView(), url);
        }
        if(listener != null){
            listener.onPageStarted(view, url, favicon);
        }
    }

    public boolean handleUrl(BrowserView view,String url) {
        // A local URL is consumed only when buildViewIntent returns an intent; on null it falls
        // through to the later checks.
        if(IntentUtil.isLocalUrl(url)){
            Context context = view.getContext();
            Intent intent = IntentUtil.buildViewIntent(context, url);
            if (intent != null) {
                IntentUtil.startActivitySafely(context,intent);
                return true;
            }
        }
        // 短视频处理
        if(url.toLowerCase().endsWith(".flv")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            IntentUtil.startActivitySafely(context,intent);
            return true;
        }
        //分享
        if(url.toLowerCase().contains("action://share")) {
            // Consumed by default: stays true when no listener is set or the listener throws.
            boolean handled = true;
            try {
                if (listener != null) {
                    handled = listener.shouldOverrideUrl(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled;
        }

        // 设置新闻列表地址
        if(url.toLowerCase().contains("set.news.list.url://")){
            int pos = url.toLowerCase().indexOf("set.news.list.url://")+20;

            if(url.length()>pos) {
                String h5Url = url.substring(pos);
                if(h5Url.startsWith("http//")){
                    h5Url = h5Url.replace("http//","http://");
                }

                if (listener != null) {
                    listener.onReceivedUrl(h5Url);
                }
            }
            // Returns true even when nothing follows the marker, so the view never loads these
            // URLs.
            return true;
        }

        // The listener is only notified here; its answer is ignored and the URL continues through
        // the checks below.
        if (url.contains("shareType")) {
            try {
                if (listener != null) {
                    listener.shouldOverrideUrl(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Uri uri = Uri.parse(url);
        // Any scheme other than exact http or https, such as tel:, goes to the system and counts
        // as handled even when no activity opens it.
        if (!uri.getScheme().equals("http") && !uri.getScheme().equals("https")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Reached only for http(s) URLs; the listener is told only when handleDownload returns
        // true, but the URL is consumed either way.
        if (url.toLowerCase().contains(".apk")) {
            if (handleDownload(url, context) && downloadListener != null) {
                downloadListener.onShow();
            }
            return true;
        }

        // 检测日常任务处理
        if (url.toLowerCase().contains("today_step")) {
            try {
                // If the rewrite fails, the original URL is kept.
                url = UrlParamUtils.rewriteUrl(context, url);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        UrlBuilder urlBuilder = new UrlBuilder(url);
        int caction = JumpUrlControl.parseCAct(urlBuilder);
        Intent intent = JumpUrlControl.buildJumpIntent(context,url);
        if (JumpUrlControl.isConsumedIntent(intent)) {
            return true;
        }
        // && binds tighter than ||, so the intent starts when the action is not a web action, or
        // when it is 24 and the referer does not start with this URL.
        if (intent != null && (!JumpUrlControl.isWebAction(caction) || caction == 24 && !referer.startsWith(url))) {
            try {
                intent.putExtra("submit",true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("cookie", cookie);
                this.context.startActivity(intent);
            } catch (Exception e) {
                // A failed start returns false so the view loads the URL itself.
                return false;
            }
            return true;
        }

        // Action 9 is consumed without opening anything; other web actions fall back to the view.
        if (9 == caction) {
            return true;
        }
        return false;
    }

    public void setReferer(String referer){
        this.referer = referer;
    }

    public void setDownloadListener(ShowListener listener){
        downloadListener = listener;
    }

    public static boolean handleDownload(final String url , final Context context) {
        // From API 23 the storage permission is checked first; without it a dialog is shown,
        // nothing is downloaded and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.getInstance().showStorageDialog(context);
                return false;
            }
            downloadApk(url, context);
        } else {
            downloadApk(url, context);
        }
        return true;
    }

    public static void deleteOldFile(String fileName){
        String path = FileUtils.getDownloadDir();
        FileUtils.deleteFile(path + File.separator + fileName);
    }

    //使用系统下载管理器下载
    public static void downloadApk(final String url, Context context) {
        // Without mounted external storage, the URL goes to an ACTION_VIEW intent instead of being
        // downloaded.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Stays -1 below API 9 or when enqueue throws, which triggers the ACTION_VIEW fallback at
        // the end.
        long downloadId = -1;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            //设置下载地址
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
            }

            String fileName;
            if (null != apkName && !apkName.isEmpty()) {
                fileName = Md5Util.md5String(apkName) + ".apk";
            }else {
                fileName = url.substring(url.lastIndexOf('/') + 1);
            }

            deleteOldFile(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ".91Calendar/apps/" + fileName);
            request.setTitle(fileName);
            request.setDescription(url);
            request.setVisibleInDownloadsUi(true);
            if(url.toLowerCase().contains(".apk")){
                request.setMimeType("application/vnd.android.package-archive");
            }

            Toast.makeText(context,R.string.download_start,Toast.LENGTH_SHORT).show();
            try {
                downloadId = dm.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(url.toLowerCase().contains(".apk")){
                ConfigHelper configHelper = ConfigHelper.getInstance(context);
                // The flag is keyed by the id enqueue returned, so this download can be looked up
                // by id in ConfigHelper.
                configHelper.putBoolean("web_download" + downloadId, true);
                configHelper.commit();
            }
        }

        if(downloadId < 0){
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setApkName(String name){
        // This writes the static field, so the name applies to later downloads from every instance
        // until it is changed.
        apkName = name;
    }
}
