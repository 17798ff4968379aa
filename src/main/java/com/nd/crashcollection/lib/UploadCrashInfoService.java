/*
 * Uploads stored crash records from a background thread each time the service is started. The
 * worker checks connectivity, reads batches from CrashDatabase (five crashes on Wi-Fi, one
 * otherwise), turns each record into a JSON report tagged with a persistent device id, and posts
 * the array deflated through postData. The server replies with a JSON array of accepted crash ids,
 * and those rows are deleted before the next batch is read. Off Wi-Fi the run stops after one
 * batch. Every exit from the worker reaches stopSelf, and the static helpers only forward to
 * instance methods for the anonymous Runnable.
 */
package com.nd.crashcollection.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import nordaria.crash.CrashDatabase;
import nordaria.crash.CrashHttp;
import nordaria.crash.CrashInfo;
import nordaria.net.HttpSender;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCrashInfoService extends Service {

    /**
     * Sent as app_code in every report; as a static int it reads 0 until some other code assigns
     * it.
     */
    public static int appCode;

    /**
     * Each static helper below forwards to the matching instance method of the given service; the
     * worker Runnable calls them with UploadCrashInfoService.this.
     */
    public static boolean checkNetwork(UploadCrashInfoService service, Context context) {
        return service.isNetworkAvailable(context);
    }

    public static boolean checkWifi(UploadCrashInfoService service, Context context) {
        return service.isWifiConnected(context);
    }

    public static String getDeviceId2(UploadCrashInfoService service, Context context) {
        return service.getOrCreateDeviceId(context);
    }

    public static JSONObject buildCrashJson(UploadCrashInfoService service, String deviceId, CrashInfo crashInfo) {
        return service.buildReport(deviceId, crashInfo);
    }

    public static String uploadCrashData(UploadCrashInfoService service, String data, String url) {
        return service.postData(data, url);
    }

    // Deflates the text; ISO-8859-1 maps the compressed bytes to chars one to one. Chars beyond
    // ISO-8859-1 go as JSON unicode escapes (the text is a JSON array), so none becomes '?'.
    public final String compress(String str) {
        // Null and empty input come back unchanged rather than as an empty deflate stream.
        if (str == null || str.length() == 0) {
            return str;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
            StringBuilder latin1 = new StringBuilder();
            for (char c : str.toCharArray()) {
                latin1.append(c > 0xFF ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            deflaterOutputStream.write(latin1.toString().getBytes("ISO-8859-1"));
            deflaterOutputStream.close();
            // Decoding the deflated bytes as ISO-8859-1 yields exactly one char per byte, so the
            // char count equals the compressed byte count.
            return byteArrayOutputStream.toString("ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty string, and postData sends that as the body.
            return "";
        }
    }

    public final JSONObject buildReport(String str, CrashInfo crashInfo) {
        try {
            JSONObject report = new JSONObject();
            // The device id goes under the imei key whether it came from telephony or is a
            // generated UUID.
            report.put("imei", str);
            report.put("manufacturer", Build.MANUFACTURER);
            report.put("brand", Build.BRAND);
            report.put("model", Build.MODEL);
            report.put("app_code", appCode);
            report.put("android_sdk", crashInfo.getAndroidSdk());
            report.put("android_release", crashInfo.getAndroidRelease());
            report.put("language", crashInfo.getLanguage());
            report.put("app_version", crashInfo.getAppVersion());
            report.put("network_type", crashInfo.getNetworkType());
            report.put("crash_type", crashInfo.getCrashType());
            report.put("crash_info", crashInfo.getCrashInfo());
            report.put("crash_time", crashInfo.getCrashTime());
            String stackMd5 = crashInfo.getCrashStackMd5();
            // Android's JSONObject.put removes the key when given null, so a missing hash is sent
            // as an empty string to keep the field present.
            report.put("crash_stack_md5", stackMd5 == null ? "" : stackMd5);
            return report;
        } catch (JSONException e) {
            e.printStackTrace();
            // The upload loop skips a null report, so one bad record does not block the rest of
            // its batch.
            return null;
        }
    }

    public final String postData(String str, String url) {
        // The reply is read back from the builder passed to post; the worker treats an empty
        // result as a failed upload.
        String compressed = compress(str);
        HttpSender sender = CrashHttp.getSender(this);
        StringBuilder response = new StringBuilder();
        sender.post(url, compressed, response);
        return response.toString();
    }

    public final String getOrCreateDeviceId(Context context) {
        // The id lives in its own preferences file, so once stored, every later call returns the
        // same value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("deviceId", 0);
        String string = sharedPreferences.getString("deviceId", null);
        if (TextUtils.isEmpty(string)) {
            try {
                // The telephony id is tried first; any exception is only logged and the generated
                // fallback is used.
                string = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(string)) {
                // The fallback is a random UUID with the dashes removed, leaving 32 hex chars.
                string = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("deviceId", string);
            // commit() writes synchronously, so the id is stored before this method returns.
            edit.commit();
        }
        return string;
    }

    public final boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public final boolean isWifiConnected(Context context) {
        // Only the Wi-Fi network is checked; a connected mobile network gives false here.
        NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final Context context = this;
        // Database and network work run on a new thread because onStartCommand is called on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UploadCrashInfoService.checkNetwork(UploadCrashInfoService.this, context)) {
                        // Larger batches on Wi-Fi, one crash at a time otherwise.
                        int batchSize = UploadCrashInfoService.checkWifi(UploadCrashInfoService.this, context) ? 5 : 1;
                        CrashDatabase database = new CrashDatabase(context);
                        database.open();
                        // Each pass reads the next batch, and the loop ends when queryCrashes
                        // returns an empty list; rows stay in the database until the server
                        // confirms them.
                        for (List<CrashInfo> crashes = database.queryCrashes(batchSize); !crashes.isEmpty(); crashes = database.queryCrashes(batchSize)) {
                            JSONArray reports = new JSONArray();
                            // Read once per batch; after the first call the id comes from
                            // preferences.
                            String deviceId2 = UploadCrashInfoService.getDeviceId2(UploadCrashInfoService.this, context);
                            for (CrashInfo crashInfo : crashes) {
                                JSONObject report = UploadCrashInfoService.buildCrashJson(UploadCrashInfoService.this, deviceId2, crashInfo);
                                if (report != null) {
                                    reports.put(report);
                                }
                            }
                            // An empty reply counts as a failed upload: the service stops and the
                            // batch stays stored for a later start.
                            String uploadCrashData = UploadCrashInfoService.uploadCrashData(UploadCrashInfoService.this, reports.toString(), "https://crash.example/CrashCollection/collect");
                            if (TextUtils.isEmpty(uploadCrashData)) {
                                UploadCrashInfoService.this.stopSelf();
                                return;
                            }
                            // The server answers with the ids of the accepted crashes.
                            List<Long> uploadedIds = new ArrayList<>();
                            try {
                                // For example a reply of [12,15] deletes crashes 12 and 15; a
                                // reply that is not a JSON array of numbers ends the run with
                                // nothing deleted.
                                JSONArray idArray = new JSONArray(uploadCrashData);
                                int length = idArray.length();
                                for (int index = 0; index < length; index++) {
                                    uploadedIds.add(Long.valueOf(idArray.getLong(index)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            // An empty id list also ends the run with nothing deleted.
                            if (uploadedIds.isEmpty()) {
                                return;
                            }
                            database.deleteCrashes(uploadedIds);
                            // Wi-Fi is checked again after each batch, so losing it mid-run stops
                            // the loop after the current batch.
                            if (!UploadCrashInfoService.checkWifi(UploadCrashInfoService.this, context)) {
                                break;
                            }
                        }
                        // stopSelf also runs in finally, so the service stops on every return and
                        // exception path.
                        UploadCrashInfoService.this.stopSelf();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    UploadCrashInfoService.this.stopSelf();
                }
            }
        }).start();
        // 1 is Service.START_STICKY, so a killed service may be restarted; the intent is never
        // read, so a restart with a null intent behaves the same.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }
}
