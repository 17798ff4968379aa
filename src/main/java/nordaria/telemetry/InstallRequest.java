package nordaria.telemetry;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nordaria.analytics.DeviceInfo;
import nordaria.analytics.EventStore;
import nordaria.model2.ClientInfo;
import nordaria.model2.PagedList;

/**
 * Uploads stored installation records; once the collector has them they are deleted.
 */
public class InstallRequest extends ReporterBase {
    public PagedList<ClientInfo> installations;

    public InstallRequest(Context context) {
        super(context);
    }

    public void setInstallations(PagedList<ClientInfo> installations) {
        this.installations = installations;
    }

    @Override
    public String buildPayload() {
        JSONObject json = new JSONObject();
        try {
            String cuid = DeviceInfo.getCuid();
            if (!TextUtils.isEmpty(cuid)) {
                json.put("CUID", cuid);
            }
            json.put("AppVersion", DeviceInfo.getAppVersion());
            JSONArray list = new JSONArray();
            if (installations != null && installations.items != null) {
                for (ClientInfo item : installations.items) {
                    JSONObject entry = new JSONObject();
                    entry.put("Time", item.createdAt);
                    if (!TextUtils.isEmpty(item.appVersion)) {
                        entry.put("Uid", item.appVersion);
                    }
                    entry.put("NetMode", item.osVersion);
                    entry.put("AppVersion", item.deviceId);
                    if (!TextUtils.isEmpty(item.channel)) {
                        entry.put("Channel", item.channel);
                    }
                    list.put(entry);
                }
            }
            json.put("Installations", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void onResponse(String body) {
        super.onResponse(body);
        if (installations != null && installations.items != null && !installations.items.isEmpty()) {
            EventStore.deleteInstallations(installations.cursor);
        }
    }
}
