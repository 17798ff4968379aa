package nordaria.telemetry;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.AnalyticsConfig2;
import nordaria.analytics.DeviceInfo;
import nordaria.analytics.EventStore;
import nordaria.model2.Notice;
import nordaria.model2.PagedList;

public class AnalyticsReporter extends ReporterBase {
    public static String macAddress;
    public long lastReportTime = -1;
    public boolean reInstall = false;

    public AnalyticsReporter(Context context) {
        super(context);

        this.timeout = 5;

        retryCount = 2;

        this.url = "https://collector.example/api2.ashx";

        context.getApplicationContext();
    }

    public static long truncateToDay(long localTimestamp) {
        try {
            //取得本地时间(系统设定时区)
            Date local = new Date(localTimestamp);

            //格式化本地天开始
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            sdf2.setTimeZone(TimeZone.getDefault());

            String localDay = sdf2.format(local);

            //再计算回来
            local = sdf2.parse(localDay);

            return local.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localTimestamp;
    }

    /*
     * IMEI:imei
     * CUID:CUID
     * AppVersion:appVersion
     * Revision:revision
     * ICCID:iccid
     * IMSI:imsi
     * OsVersion:AndroidVersion
     * RomVersion:RomVersion
     * Model:Model
     * Jailbroken:Jailbroken
     * Channel:Channel
     * Uid:uid
     * ReInstall:ReInstall
     * MAC:MAC
     * Language:Language
     * SendTime:SendTime
     * TimeZone:TimeZone
     * Logins:{
     * 		[Time:登录时]
     * 		[Uid:uid]
     * 		[NetMode:上网模式]
     * 		[ReInstall:During reInstall]
     * }
     */
    @Override
    public String buildPayload() {
        JSONObject json = new JSONObject();

        try {
            String val = null;

            json.put("IMEI", DeviceInfo.getImei());

            if (!TextUtils.isEmpty(val = DeviceInfo.getCuid())) {
                json.put("CUID", val);
            }

            json.put("AppVersion", DeviceInfo.getAppVersion());
            json.put("Revision", AnalyticsConfig2.getRevision());

            //ICCID IMSI
            this.putSimIdentifiers(json);

            json.put("OsVersion", DeviceInfo.getSdkVersion());
            json.put("RomVersion", DeviceInfo.getOsVersion());

            if (!TextUtils.isEmpty(val = AnalyticsConfig.sender.getModel())) {
                json.put("Model", val);
            } else {
                val = DeviceInfo.getDeviceModel();

                json.put("Model", val);
            }

            //Jailbroken
            if (AnalyticsConfig2.isRooted()) {
                json.put("Jailbroken", 1);
            } else {
                json.put("Jailbroken", 0);
            }

            //Channel
            val = AnalyticsConfig.sender.getChannel();
            if (TextUtils.isEmpty(val)) {
                val = AnalyticsConfig.versionName;
            }
            if (!TextUtils.isEmpty(val)) {
                json.put("Channel", val);
                Log.e("9Analytics", "Channel:" + val);
            }

            val = AnalyticsConfig.userId;
            if (!TextUtils.isEmpty(val)) {
                json.put("Uid", val);
            }

            //ReInstall
            if (reInstall) {
                json.put("ReInstall", 1);
            } else {
                json.put("ReInstall", 0);
            }

            if (null == macAddress) {
                WifiInfo wifiInfo = null;
                WifiManager wifiManager = (WifiManager) AnalyticsConfig.appContext.getSystemService(Context.WIFI_SERVICE);
                try {
                    if (null == wifiManager) {
                        macAddress = "";
                    } else if (null != (wifiInfo = wifiManager.getConnectionInfo())) {
                        macAddress = wifiInfo.getMacAddress();
                    } else {
                        macAddress = "";
                    }
                } catch (Exception e) {
                    // the MAC address is optional
                }
            }

            //macAddress
            if (!TextUtils.isEmpty(macAddress)) {
                json.put("MAC", macAddress);
            }

            //Language
            json.put("Language", DeviceInfo.getLocale());

            //SendTime
            json.put("SendTime", System.currentTimeMillis());

            //TimeZone
            json.put("TimeZone", DeviceInfo.getTimeZoneOffsetMinutes());

            //设置登陆信息
            PagedList logLogins = EventStore.loadLogins();
            if (null != logLogins.items && logLogins.items.size() > 0) {
                this.lastReportTime = logLogins.cursor;

                JSONArray loginTimes = new JSONArray();
                Map<Long, Boolean> dailyFlag = new HashMap<Long, Boolean>(logLogins.items.size());
                long day0 = truncateToDay(System.currentTimeMillis());
                JSONObject loginEntry;
                long localDay;

                for (Notice loginRecord : (List<Notice>) logLogins.items) {
                    if (AnalyticsConfig.initialized) {
                        localDay = truncateToDay(Math.abs(loginRecord.time));

                        /*
                         * 过滤逻辑
                         * clientDay!=day0 && dailyFlag.get(clientDay)==null
                         */
                        if (localDay == day0) {
                            continue;
                        } else {
                            if (null != dailyFlag.get(localDay)) {
                                continue;
                            }
                        }

                        dailyFlag.put(localDay, true);
                    }

                    loginEntry = new JSONObject();
                    loginEntry.put("Time", loginRecord.time);

                    if (!TextUtils.isEmpty(loginRecord.uid)) {
                        loginEntry.put("Uid", loginRecord.uid);
                    }

                    //NetMode
                    loginEntry.put("NetMode", loginRecord.netMode);

                    //ReInstall
                    if (loginRecord.reinstall) {
                        loginEntry.put("ReInstall", 1);
                    } else {
                        loginEntry.put("ReInstall", 0);
                    }

                    loginTimes.put(loginEntry);
                }

                json.put("Logins", loginTimes);
            } else {
                ReportExtras.append(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public void onResponse(String reason) {
        super.onResponse(reason);

        //清除上报过的数据
        if (this.lastReportTime >= 0) {
            EventStore.deleteLogins(this.lastReportTime);
        }

        if (!TextUtils.isEmpty(reason)) {
            try {
                JSONObject root = new JSONObject(reason);

                int revision = root.optInt("Revision", 0);
                if (revision <= 0) {
                    //必须大于0
                    return;
                }

                //更新本地控制流程参数
                //Revision
                AnalyticsConfig2.setRevision(revision);

                boolean wifiOnly = 0 != root.optInt("SendNetwork", 0);

                //SendNetwork
                AnalyticsConfig2.setWifiOnly(wifiOnly);

                //SendPolicy
                int policy = root.optInt("SendPolicy", 0);

                //write config locally
                AnalyticsConfig2.setSendPolicy(policy);

                if (AnalyticsConfig2.isSendPolicyOff()) {
                    //SendDelay
                    AnalyticsConfig2.setSendDelay(root.optLong("SendDelay", 0));
                } else if (AnalyticsConfig2.isSendPolicyOn()) {
                    //SendInterval
                    AnalyticsConfig2.setIntervalMinutes(root.optInt("SendInterval", 24 * 60));
                }

                //CollectSwitch
                AnalyticsConfig2.setSwitchFlags(root.optInt("CollectSwitch", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void putSimIdentifiers(JSONObject json) throws JSONException {
        String iccid = DeviceInfo.getSimSerial();
        String imsi = DeviceInfo.getSubscriberId();
        if (!TextUtils.isEmpty(iccid)) {
            json.put("ICCID", iccid);
        }

        if (!TextUtils.isEmpty(imsi)) {
            json.put("IMSI", imsi);
        }
    }

    public void notifyListener() {
        Runnable pendingTask = AnalyticsConfig.pendingTask;
        if (null != pendingTask) {
            pendingTask.run();
        }
    }

    public void setReInstall(boolean reInstall) {
        this.reInstall = reInstall;
    }
}
