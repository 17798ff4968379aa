/*
 * Queues analytics work onto one background handler thread, stores events, sessions, installs and
 * startup records through EventStore, and uploads them when the send policy and the network allow.
 * Public methods build Record or CityInfo objects on the caller's thread, then post inner Runnable
 * tasks. Each task stores its item and may then call drainPendingEvents, which sends SyncRequest
 * batches until the last batch is sent or a send fails. The day fields are read and written by
 * tasks that all run on the one looper thread, so those tasks see them one at a time.
 */
package nordaria.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import nordaria.device.DeviceProfile;
import nordaria.model2.CityInfo;
import nordaria.model2.ClientInfo;
import nordaria.model2.FileEntry;
import nordaria.model2.Notice;
import nordaria.model2.PagedList;
import nordaria.model2.Record;
import nordaria.telemetry.HttpSender;
import nordaria.telemetry.InstallRequest;
import nordaria.telemetry.AnalyticsReporter;
import nordaria.telemetry.SyncRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class Analytics2 {
    /**
     * Start of the day on which a startup report last went out over HTTP; -1 never equals a day
     * start taken from the current time, so the first SessionCheckTask always reports.
     */
    public long lastStartupDay;
    /**
     * Start of the day on which a startup record was last stored locally after an upload failed;
     * -1 means none yet.
     */
    public long lastSessionDay;
    /**
     * Created at most once, in initOnce.
     */
    public CrashHandler collector;
    /**
     * Bound to the dedicated thread's looper; posted tasks run there in the order they were
     * posted.
     */
    public Handler handler;
    public SessionTracker tracker;

    public Analytics2() {
        lastStartupDay = -1L;
        lastSessionDay = -1L;
        Logger2.checkDebugFile();
        // A dedicated looper thread keeps store and network work off the caller's thread.
        HandlerThread thread = new HandlerThread("9Analytics Thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        // Config and the database helper are set up before the first task is posted, because
        // InitTask already uses EventStore.
        AnalyticsConfig2.loadConfig();
        EventStore.initDbHelper();
        this.tracker = new SessionTracker(this);
        this.handler.post(new InitTask());
    }

    /**
     * Static bridges used by the inner tasks; each one only delegates to the matching member of
     * the passed instance.
     */
    public static boolean checkLaunchSend(Analytics2 analytics) {
        return analytics.canSendOnLaunch();
    }

    public static boolean checkSend(Analytics2 analytics) {
        return analytics.canSendOnCheck();
    }

    public static boolean sendStartupEvent(Analytics2 analytics, int networkType, boolean isReinstall) {
        return analytics.sendStartupEventInternal(networkType, isReinstall);
    }

    public static long dayStartOf(long time) {
        return Analytics2.toDayStart(time);
    }

    public static long getLastStartupDay(Analytics2 analytics) {
        return analytics.lastStartupDay;
    }

    public static long setLastStartupDay(Analytics2 analytics, long day) {
        analytics.lastStartupDay = day;
        return day;
    }

    public static long getLastSessionDay(Analytics2 analytics) {
        return analytics.lastSessionDay;
    }

    public static long setLastSessionDay(Analytics2 analytics, long day) {
        analytics.lastSessionDay = day;
        return day;
    }

    /**
     * Returns false without sending when isSendPolicyOff is false. Otherwise it drains when
     * hasSendDelay is false or isStartupTracked is true; in the remaining case it calls
     * setStartupNow and returns false.
     */
    public final boolean canSendOnCheck() {
        boolean result;
        if(!AnalyticsConfig2.isSendPolicyOff()) {
            result = false;
        }
        else if(!AnalyticsConfig2.hasSendDelay()) {
            result = this.drainPendingEvents();
        }
        else if(AnalyticsConfig2.isStartupTracked()) {
            result = this.drainPendingEvents();
        }
        else {
            AnalyticsConfig2.setStartupNow();
            result = false;
        }
        return result;
    }

    /**
     * With isSendPolicyOn true, it drains only once isIntervalElapsed is true; otherwise it drains
     * only when isSendPolicyOff, hasSendDelay and isSendWindowOpen are all true. The result is
     * true only if at least one batch was sent.
     */
    public final boolean canSendOnLaunch() {
        boolean result;
        if(!AnalyticsConfig2.isSendPolicyOn()) {
            result = AnalyticsConfig2.isSendPolicyOff() && (AnalyticsConfig2.hasSendDelay()) && (AnalyticsConfig2.isSendWindowOpen()) ? this.drainPendingEvents() : false;
        }
        else {
            result = AnalyticsConfig2.isIntervalElapsed() ? this.drainPendingEvents() : false;
        }

        return result;
    }

    /**
     * The level argument is stored in id. A null label is stored as an empty string.
     */
    public final Record createEntry(int level, int state, String label) {
        Record entry = new Record();
        entry.module = state;
        entry.id = level;
        entry.label = label;
        if(entry.label == null) {
            entry.label = "";
        }

        // The start time is taken on the caller's thread, not when EntryTask later stores the
        // record.
        entry.startTime = System.currentTimeMillis();
        return entry;
    }

    /**
     * A null event becomes an empty label, and session carries the tracker's session id.
     */
    public final CityInfo createReport(int type, int isSuccessful, String event, Map<String, String> report, String data) {
        CityInfo info = new CityInfo();
        info.module = type;
        info.id = isSuccessful;
        info.label = event;
        if(info.label == null) {
            info.label = "";
        }

        // User id, network mode, time and session are captured now, before the task is queued.
        info.uid = AnalyticsConfig.userId;
        info.netMode = DeviceInfo.getNetworkType();
        info.time = System.currentTimeMillis();
        info.session = this.tracker.getSessionStart();
        info.extentData = data;
        // extentData is capped at 200 characters; a 250-character value keeps its first 200.
        if((data) != null && data.length() > 200) {
            info.extentData = info.extentData.substring(0, 200);
        }

        // Trim the extras down to ten entries.
        if((report) != null && report.size() > 10) {
            // Removes the first size minus ten keys in the map's iteration order; for example, 13
            // extras lose 3 and keep 10. This changes the caller's map through its key-set
            // iterator.
            int toRemove = report.size() - 10;
            Iterator<String> keys = report.keySet().iterator();
            while(keys.hasNext()) {
                    keys.next();
                    keys.remove();
                    --toRemove;
                    // The loop stops as soon as toRemove reaches zero.
                    if(toRemove > 0) {
                        continue;
                    }

                    break;
            }
        }

        info.extras = report;
        return info;
    }

    public final boolean drainPendingEvents() {
        boolean sent = false;
        // Returns false without sending when offline, or when isWifiOnly is set and Wi-Fi is not
        // connected.
        if(!DeviceInfo.isNetworkConnected()) {
            return sent;
        }

        if((AnalyticsConfig2.isWifiOnly()) && !DeviceInfo.isWifiConnected()) {
            return sent;
        }

        // Upload in batches while each send succeeds and more remain.
        boolean more;
        do {
            // Each pass builds a fresh SyncRequest. A failed send ends the loop, and true is still
            // returned if an earlier batch succeeded.
            SyncRequest request = new SyncRequest(AnalyticsConfig.appContext);
            more = false;
            if(HttpSender.send(request)) {
                sent = true;
                more = !request.isLastBatch();
            }
        }
        while(more);

        return sent;
    }

    public final String getCuid() {
        String cuid = ChannelResolver.getChannel(AnalyticsConfig.appContext);
        // A null channel becomes an empty string, so callers never receive null.
        if(cuid == null) {
            cuid = "";
        }

        return cuid;
    }

    /**
     * Prefers the sender profile's user id; a missing profile or an empty id falls back to
     * getCuid.
     */
    public String getUserIdentifier() {
        DeviceProfile profile = AnalyticsConfig.sender;
        if(profile == null) {
            return this.getCuid();
        }

        String userId = profile.getUserId();
        if(TextUtils.isEmpty(userId)) {
            userId = this.getCuid();
        }

        return userId;
    }

    public void initOnce() {
        // The crash handler is registered only when session tracking is on and none exists yet; an
        // empty versionName is filled from the channel resolver.
        if(AnalyticsConfig.sessionEnabled && this.collector == null) {
            this.collector = new CrashHandler();
            this.collector.register();
        }

        if(TextUtils.isEmpty(AnalyticsConfig.versionName)) {
            AnalyticsConfig.versionName = ChannelResolver.getChannel(AnalyticsConfig.appContext);
        }
    }

    public void postEvent(Context context, int level, int state, String label) {
        // Builds the record now and posts its storage to the background thread.
        this.handler.post(new EntryTask(this.createEntry(level, state, label)));
    }

    public void reportEvent(int type, int isSuccessful, String args, Map<String, String> event, String data) {
        this.enqueueReport(this.createReport(type, isSuccessful, args, event, data));
    }

    public void enqueueReport(CityInfo event) {
        // Posting keeps this store write in order with the other tasks.
        this.handler.post(new ReportTask(event));
    }

    public void scheduleCheck(Context event) {
        this.handler.post(new FlushTask());
    }

    public void scheduleSessionTask(Context context) {
        this.handler.post(new SessionCheckTask());
    }

    public void scheduleLogEvent(FileEntry event) {
        this.handler.post(new EventTask(event));
    }

    public void scheduleStartup() {
        this.handler.post(new StartupTask());
    }

    /**
     * Stores a login notice for later upload instead of sending it; the result is EventStore's
     * insert result.
     */
    public final boolean sendStartupEventInternal(int networkType, boolean isReinstall) {
        Notice notice = new Notice();
        notice.time = System.currentTimeMillis();
        notice.uid = AnalyticsConfig.userId;
        notice.netMode = networkType;
        notice.reinstall = isReinstall;
        return EventStore.insertLogin(notice);
    }

    // Returns the start of the day containing the given time, in the default time zone.
    public static long toDayStart(long currentTime) {
        try {
            Date date = new Date(currentTime);
            // Formatting to a date-only string and parsing it back drops the time of day, so 14:30
            // on a given day becomes 00:00 of that day in the default zone. On a parse failure the
            // input time is returned unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(TimeZone.getDefault());
            return format.parse(format.format(date)).getTime();
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return currentTime;
        }
    }

    public void onResume(Context context) {
        this.tracker.startSession(context);
    }

    public void onPause(Context context) {
        this.tracker.stopSession(context);
    }

    public final class InitTask implements Runnable {
        @Override public void run() {
            // As the first task posted, trimming runs before any queued insert.
            EventStore.trimStorage();
        }
    }

    public final class EventTask implements Runnable {
        public FileEntry event;

        public EventTask(FileEntry event) {
            this.event = event;
        }

        @Override public void run() {
            // Stores the session span, then tries an upload under the launch policy; the last tick
            // is touched only when something was sent.
            Logger2.log("9Analytics", this.event.beginTime + " - " + this.event.endTime);
            EventStore.insertSession(this.event);
            if(!Analytics2.checkLaunchSend(Analytics2.this)) {
                return;
            }

            AnalyticsConfig2.touchLastTick();
        }
    }

    public final class SessionCheckTask implements Runnable {
        @Override public void run() {
            long today = Analytics2.dayStartOf(System.currentTimeMillis());
            // Runs when the day changed since the last successful startup upload, or on every
            // check while config is not initialized.
            if(today != (Analytics2.getLastStartupDay(Analytics2.this)) || !AnalyticsConfig.initialized) {
                boolean sent = false;
                Context context = AnalyticsConfig.appContext;
                int networkType = DeviceInfo.getNetworkType();
                boolean isReinstall = DeviceInfo.hasInstallRecord();
                if(DeviceInfo.isNetworkConnected()) {
                    AnalyticsReporter request = new AnalyticsReporter(context);
                    request.setReInstall(isReinstall);
                    request.prepare();
                    // Only a successful send advances lastStartupDay, so a failure is retried on
                    // the next check the same day.
                    if(HttpSender.send(request)) {
                        Analytics2.setLastStartupDay(Analytics2.this, today);
                        sent = true;
                    }
                }
                // On failure, an initialized config stores at most one local startup record per
                // day, tracked by lastSessionDay; an uninitialized config stores one on every run.
                if(!sent) {
                    if(AnalyticsConfig.initialized) {
                        // lastSessionDay moves to today only when the insert returns true.
                        if((Analytics2.getLastSessionDay(Analytics2.this)) != today && (Analytics2.sendStartupEvent(Analytics2.this, networkType, isReinstall))) {
                            Analytics2.setLastSessionDay(Analytics2.this, today);
                        }
                    }
                    else {
                        Analytics2.sendStartupEvent(Analytics2.this, networkType, isReinstall);
                    }
                }

                // Pending events are drained under the check policy only after a successful
                // startup upload.
                if(sent && Analytics2.checkSend(Analytics2.this)) {
                    AnalyticsConfig2.touchLastTick();
                }
            }
        }
    }

    public final class StartupTask implements Runnable {
        @Override public void run() {
            // Unlike SessionCheckTask, this ignores the day fields and reports on every run; when
            // offline or when the send fails, it stores a startup record instead.
            Log.d("9Analytics", AnalyticsConfig.appContext.getPackageName() + ": startup.");
            int networkType = DeviceInfo.getNetworkType();
            boolean isReinstall = DeviceInfo.hasInstallRecord();
            if(DeviceInfo.isNetworkConnected()) {
                AnalyticsReporter request = new AnalyticsReporter(AnalyticsConfig.appContext);
                request.setReInstall(isReinstall);
                request.prepare();
                if(HttpSender.send(request)) {
                    if(Analytics2.checkSend(Analytics2.this)) {
                        AnalyticsConfig2.touchLastTick();
                    }
                    return;
                }
            }

            Analytics2.sendStartupEvent(Analytics2.this, networkType, isReinstall);
        }
    }

    public final class FlushTask implements Runnable {
        @Override public void run() {
            // Once marked, this only resends stored installations, and only when online and the
            // loaded page has items; the send result is not checked here.
            if(AnalyticsConfig2.isInstallDayUploaded()) {
                if(DeviceInfo.isNetworkConnected()) {
                    PagedList<ClientInfo> installations = EventStore.loadInstallations();
                    if(installations != null) {
                        List<?> items = installations.items;
                        if(items != null && items.size() > 0) {
                            Context context = AnalyticsConfig.appContext;
                            InstallRequest request = new InstallRequest(context);
                            request.setInstallations(installations);
                            HttpSender.send(request);
                        }
                    }
                }
            }
            else if(!DeviceInfo.isNetworkConnected()) {
                // First run while offline: store a fresh installation record and mark the day, so
                // later runs take the first branch.
                EventStore.insertInstallation(ClientInfo.create());
                AnalyticsConfig2.markInstallDayUploaded();
            }
            else {
                // First run while online: the request carries the installations loaded from
                // EventStore, and the new client record is stored only when the send fails. The
                // day is marked either way.
                ClientInfo client = ClientInfo.create();
                Context context = AnalyticsConfig.appContext;
                PagedList<ClientInfo> installations = EventStore.loadInstallations();
                InstallRequest request = new InstallRequest(context);
                request.setInstallations(installations);
                if(!HttpSender.send(request)) {
                    EventStore.insertInstallation(client);
                }

                AnalyticsConfig2.markInstallDayUploaded();
            }
        }
    }

    public final class ReportTask implements Runnable {
        public CityInfo report;

        public ReportTask(CityInfo event) {
            this.report = event;
        }

        @Override public void run() {
            // Extras become a JSON string with keys and values cut to 20 characters. A pair whose
            // key or value is null or empty is dropped. Two keys that share their first 20
            // characters collide, and the later pair overwrites the earlier one.
            Map<String, String> extras = this.report.extras;
            if(extras != null && extras.size() > 0) {
                Set<Map.Entry<String, String>> entries = this.report.extras.entrySet();
                JSONObject json = new JSONObject();
                for(Map.Entry<String, String> entry : entries) {
                    try {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if(key != null && key.length() > 20) {
                            key = key.substring(0, 20);
                        }
                        if(value != null && value.length() > 20) {
                            value = value.substring(0, 20);
                        }
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            json.put(key, value);
                        }
                    }
                    catch(JSONException ex) {
                        // A JSON error skips only that pair.
                        ex.printStackTrace();
                    }
                }

                // params is set only when there are extras; otherwise it keeps whatever it held
                // before.
                this.report.params = json.toString();
            }

            // The event is stored before any upload attempt, so it stays queued if sending is not
            // allowed.
            EventStore.insertEvent(this.report);
            if(!Analytics2.checkLaunchSend(Analytics2.this)) {
                return;
            }

            AnalyticsConfig2.touchLastTick();
        }
    }

    public final class EntryTask implements Runnable {
        public Record entry;

        public EntryTask(Record entry) {
            this.entry = entry;
        }

        @Override public void run() {
            // Same pattern as ReportTask: store first, then drain under the launch policy and
            // touch the tick only if something was sent.
            EventStore.insertAccumulatedEvent(this.entry);
            if(!Analytics2.checkLaunchSend(Analytics2.this)) {
                return;
            }

            AnalyticsConfig2.touchLastTick();
        }
    }

}
