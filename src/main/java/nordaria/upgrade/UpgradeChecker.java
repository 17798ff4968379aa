/*
 * Queries a remote service through WeatherApi for upgrade and version data, then copies the parsed
 * JSON into an UpgradeInfo supplied by the caller. Each query returns true only when the request
 * and the parsing both succeed. The constructor creates the network client, and init must run
 * before getUpgradeTask can return a database. appContext is static, so every instance shares
 * whichever context was set last.
 */
package nordaria.upgrade;

import android.content.Context;

import com.ralrazo.CommData.UpgradeInfo;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.JsonUtils;
import nordaria.config2.DeviceInfo;
import nordaria.db.DbManager;
import nordaria.db.DbUpgrader;
import nordaria.db.SqlDatabase;
import nordaria.weather2.WeatherApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeChecker implements UpgradeRequester {
    public static Context appContext;
    public WeatherApi client = null;
    /**
     * Null until init runs; getUpgradeTask checks for this.
     */
    public DbManager task = null;

    public UpgradeChecker(Context context) {
        appContext = CommonUtils.getAppContext(context);
        this.client = new WeatherApi(appContext);
    }

    @Override
    public void init(SqlDatabase db, Context context) {
        appContext = CommonUtils.getAppContext(context);
        this.task = DbUpgrader.getInstance(appContext, db);
    }

    @Override
    public boolean checkUpgrade(int srcId, String sCurrentVersionCode, UpgradeInfo info) {
        // checkUpdate fills this buffer with the raw response text, and the caller's manual flag
        // is passed through unchanged.
        StringBuffer versionInfo = new StringBuffer("");
        boolean bOk = this.client.checkUpdate(srcId, sCurrentVersionCode, versionInfo, info.ismanual);
        if (!bOk) {
            return false;
        }
        try {
            JSONObject jobj = JsonUtils.parseObject(versionInfo.toString());
            if (jobj != null) {
                // A missing Code reads as -1, so only an explicit 0 counts as success. For
                // example, Code 3 or a response with no Code returns false and leaves info
                // untouched.
                if (jobj.optInt("Code", -1) != 0) {
                    return false;
                }
                // Records the running app's version name alongside the data parsed from the
                // server.
                info.currentVersionName = DeviceInfo.versionName;
                info.initDataFromJson(appContext, jobj);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached when the response text parses to null.
        return false;
    }

    @Override
    public SqlDatabase getUpgradeTask() {
        // Returns null when init has not been called.
        return this.task != null ? this.task.getDb() : null;
    }

    @Override
    public boolean fetchVersionInfo(int srcId, String currVer, UpgradeInfo info) {
        StringBuffer versionInfo = new StringBuffer("");
        if (this.client.getVersionInfo(srcId, currVer, versionInfo)) {
            try {
                // The response is a JSON array; only its first entry is used
                JSONObject jobj = JsonUtils.parseObject(new JSONArray(versionInfo.toString()).get(0).toString());
                // The first three keys are read with getInt or getString, which throw if the key
                // is absent. A response missing one of them therefore returns false, but any
                // fields already written into info stay written.
                info.versionCode = jobj.getInt("iServerVer");
                info.versionName = jobj.getString("sVerCode");
                info.downUrl = jobj.getString("sDownUrl");
                // Optional keys are copied only when present, so absent ones keep whatever values
                // info already held.
                if (jobj.has("iHolidayVer")) {
                    info.holidayVer = jobj.getInt("iHolidayVer");
                }
                if (jobj.has("iTqzsprVer")) {
                    info.indexCommentVer = jobj.getInt("iTqzsprVer");
                }
                if (jobj.has("iPushId")) {
                    info.pulishId = jobj.getInt("iPushId");
                }
                if (jobj.has("sPushInfo")) {
                    info.pulishInfo = jobj.getString("sPushInfo");
                }
                if (jobj.has("bGameStop")) {
                    info.isGameStop = jobj.getInt("bGameStop");
                }
                if (jobj.has("iImageFlag")) {
                    info.iImageFlag = jobj.getInt("iImageFlag");
                }
                if (jobj.has("iDataSour")) {
                    info.iDataSour = jobj.getInt("iDataSour");
                }
                if (jobj.has("iSdkUpdate")) {
                    info.iSdkUpdate = jobj.getInt("iSdkUpdate");
                }
                if (jobj.has("bShowInfo")) {
                    info.bShowInfo = jobj.getInt("bShowInfo");
                }
                if (jobj.has("bUpdate")) {
                    info.bUpdate = jobj.getInt("bUpdate");
                }
                if (jobj.has("lMinVer")) {
                    info.lMinVer = jobj.getInt("lMinVer");
                }
                if (jobj.has("sInfo")) {
                    info.sInfo = jobj.getString("sInfo");
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached when the request fails or when any parsing step throws.
        return false;
    }
}
