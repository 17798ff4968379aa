package nordaria.analytics;

import android.content.Context;

import nordaria.model2.FileEntry;

import java.lang.ref.WeakReference;

/**
 * Implements session management
 */
public class SessionTracker {
    // Number of session starts since the last stop.
    public int sessionDepth=0;
    // The time the current session started.
    public long sessionStart=0;
    public WeakReference<Analytics2> listener;
    /**
     * Held weakly so the tracker doesn't keep Analytics2 alive; callbacks are skipped once it is
     * collected.
     */
    public SessionTracker(Analytics2 listener) {
        this.listener=new WeakReference<>(listener);
    }
    public final void storeSession(long sessionStart,long time) {
        AnalyticsConfig2.clearRelaySession(sessionStart,time);
    }
    public final void recordSession(long sessionStart,long sessionStop) {
        AnalyticsConfig2.saveRelaySession(sessionStart,sessionStop,AnalyticsConfig.userId);
    }
    /**
     * With sendIntervalMillis 30000, an entry ending at 100000 is resumed by a start at 120000
     * but not at 140000.
     */
    public final FileEntry findRecentSession(long sessionStart) {
        FileEntry entry=AnalyticsConfig2.loadRelaySession();
        if (entry!=null) {
            if (sessionStart<entry.endTime) {
                // The saved session ends after the given time: discard it.
                storeSession(entry.beginTime,entry.endTime);
            } else if (sessionStart-entry.endTime<AnalyticsConfig.sendIntervalMillis) {
                // The previous session ended recently enough to be resumed.
                return entry;
            } else {
                // Too old to resume: the entry goes to storeSession and then to the listener's
                // scheduleLogEvent.
                storeSession(entry.beginTime,entry.endTime);
                doResumed(entry);
            }
        }
        // No valid last session.
        return null;
    }
    public synchronized long getSessionStart() {
        return this.sessionStart;
    }
    public final void doResumed(FileEntry lastSession) {
        Analytics2 o=listener.get();
        if (o!=null) {
            o.scheduleLogEvent(lastSession);
        }
    }
    public final void doStarted() {
        Analytics2 o=listener.get();
        if (o!=null) {
            o.scheduleStartup();
        }
    }
    public synchronized void startSession(Context context) {
        sessionDepth+=1;
        // Only the first start after a stop touches the session; a single stop ends all nested
        // starts.
        if (sessionDepth<=1) {
            final long start=System.currentTimeMillis();
            FileEntry lastSession=findRecentSession(start);
            if (lastSession==null) {
                // No resumable session, so start a new one.
                Logger2.log("9Analytics","Start new session.");
                sessionStart=start;
                doStarted();
            } else {
                // Resume the last session.
                Logger2.log("9Analytics","Resume last session.");
                // Keeps the saved start time, so the resumed session spans the gap.
                sessionStart=lastSession.beginTime;
            }
        }
    }
    public synchronized void stopSession(Context context) {
        if (sessionDepth>0) {
            Logger2.log("9Analytics","Stop session.");
            sessionDepth=0;
            recordSession(sessionStart,System.currentTimeMillis());
            sessionStart=0;
        }
    }

}
