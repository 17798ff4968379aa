package nordaria.telemetry;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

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
        return SyncRequest.payload(json -> {
            JSONArray list = new JSONArray();
            if (installations != null && installations.items != null) {
                for (ClientInfo item : installations.items) {
                    JSONObject entry = new JSONObject();
                    entry.put("Time", item.createdAt);
                    if (!TextUtils.isEmpty(item.uid)) {
                        entry.put("Uid", item.uid);
                    }
                    entry.put("NetMode", item.netMode);
                    entry.put("AppVersion", item.versionName);
                    if (!TextUtils.isEmpty(item.channel)) {
                        entry.put("Channel", item.channel);
                    }
                    list.put(entry);
                }
            }
            json.put("Installations", list);
        });
    }

    @Override
    public void onResponse(String body) {
        super.onResponse(body);
        if (installations != null && installations.items != null && !installations.items.isEmpty()) {
            EventStore.deleteInstallations(installations.cursor);
        }
    }
}
