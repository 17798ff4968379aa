package nordaria.telemetry;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.DeviceInfo;
import nordaria.analytics.EventStore;
import nordaria.model2.CityInfo;
import nordaria.model2.FileEntry;
import nordaria.model2.KeyValue;
import nordaria.model2.PagedList;
import nordaria.model2.Record;

/**
 * Uploads one batch of stored events, counted events, sessions and crashes (EventStore reads at
 * most 1000 rows of each table, 200 crashes). Once the collector has the batch, its rows are
 * deleted. isLastBatch tells whether the tables held no more than this batch.
 */
public class SyncRequest extends ReporterBase {
    private static final int PAGE = 1000;
    private static final int ERROR_PAGE = 200;

    public PagedList<CityInfo> events;
    public PagedList<Record> counted;
    public PagedList<FileEntry> sessions;
    public PagedList<KeyValue> errors;

    public SyncRequest(Context context) {
        super(context);
    }

    private static int size(PagedList<?> page) {
        return page == null || page.items == null ? 0 : page.items.size();
    }

    public boolean isLastBatch() {
        return size(events) < PAGE && size(counted) < PAGE && size(sessions) < PAGE
                && size(errors) < ERROR_PAGE;
    }

    @Override
    public String buildPayload() {
        events = EventStore.loadEvents();
        counted = EventStore.loadAccumulatedEvents();
        sessions = EventStore.loadSessions();
        errors = EventStore.loadExceptions();
        return payload(json -> {
            if (!TextUtils.isEmpty(AnalyticsConfig.userId)) {
                json.put("Uid", AnalyticsConfig.userId);
            }
            JSONArray list = new JSONArray();
            if (size(events) > 0) {
                for (CityInfo item : events.items) {
                    JSONObject entry = new JSONObject();
                    entry.put("Id", item.id);
                    entry.put("Module", item.module);
                    entry.put("Uid", item.uid);
                    entry.put("NetMode", item.netMode);
                    entry.put("Time", item.time);
                    entry.put("Session", item.session);
                    entry.put("Label", item.label);
                    entry.put("Params", item.params);
                    entry.put("ExtentData", item.extentData);
                    list.put(entry);
                }
            }
            json.put("Events", list);
            list = new JSONArray();
            if (size(counted) > 0) {
                for (Record item : counted.items) {
                    JSONObject entry = new JSONObject();
                    entry.put("Id", item.id);
                    entry.put("Module", item.module);
                    entry.put("Label", item.label);
                    entry.put("Time", item.startTime);
                    entry.put("Acc", item.acc);
                    list.put(entry);
                }
            }
            json.put("AccEvents", list);
            list = new JSONArray();
            if (size(sessions) > 0) {
                for (FileEntry item : sessions.items) {
                    JSONObject entry = new JSONObject();
                    entry.put("Begin", item.beginTime);
                    entry.put("End", item.endTime);
                    entry.put("Uid", item.uid);
                    list.put(entry);
                }
            }
            json.put("Sessions", list);
            list = new JSONArray();
            if (size(errors) > 0) {
                for (KeyValue item : errors.items) {
                    JSONObject entry = new JSONObject();
                    entry.put("Log", item.stackTrace);
                    entry.put("Time", item.time);
                    entry.put("AppVersion", item.versionName);
                    list.put(entry);
                }
            }
            json.put("Errors", list);
        });
    }

    /** Adds an upload's own lists to its body. */
    interface Lists {
        void putInto(JSONObject json) throws JSONException;
    }

    /** The body of an upload to the collector: the device's CUID and app version, then its lists. */
    static String payload(Lists lists) {
        JSONObject json = new JSONObject();
        try {
            String cuid = DeviceInfo.getCuid();
            if (!TextUtils.isEmpty(cuid)) {
                json.put("CUID", cuid);
            }
            json.put("AppVersion", DeviceInfo.getAppVersion());
            lists.putInto(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void onResponse(String body) {
        super.onResponse(body);
        if (size(events) > 0) {
            EventStore.deleteEvents(events.cursor);
        }
        if (size(counted) > 0) {
            EventStore.deleteAccumulatedEvents(counted.cursor);
        }
        if (size(sessions) > 0) {
            EventStore.deleteSessions(sessions.cursor);
        }
        if (size(errors) > 0) {
            EventStore.deleteExceptions(errors.cursor);
        }
    }
}
