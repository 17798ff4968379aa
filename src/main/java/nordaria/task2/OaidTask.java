/*
 * Fetches the device OAID only when none is cached, then polls for it through a Handler. The
 * constructor decides needFetch and loads the certificate and library. execute schedules the first
 * check 500 ms ahead and then asks OaidHelper to fetch, and the handler keeps rechecking until a
 * value appears or its retry limit is reached.
 */
package nordaria.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.analytics.Analytics;

import nordaria.analytics.OaidHelper;
import nordaria.calendar.FileUtils;
import nordaria.crash.CrashReporter;
import nordaria.oaid.OaidSync;

public class OaidTask extends BaseTask {

    public Context context;
    public boolean needFetch;
    public OaidHandler retryHandler;

    public OaidTask(Context context) {
        super("OAIDTask");
        this.context = context;
        needFetch = TextUtils.isEmpty(OaidHelper.getCachedOaid(context));
        if (needFetch) {
            retryHandler = new OaidHandler(context);
            try {
                OaidHelper.setCertAndLoadLib(FileUtils.readAsset(context, "oaid.cert.pem"), 1658246400000L);
            } catch (Exception e) {
                Log.e("xxx", "", e);
                CrashReporter.reportException(e);
                // A failed certificate or library load turns execute into a no-op.
                needFetch = false;
            }
        }
    }

    @Override
    public void execute() {
        if (needFetch) {
            try {
                // The check is scheduled before the fetch; if fetchOaid throws, the pending check
                // is removed.
                retryHandler.scheduleRetry();
                OaidHelper.fetchOaid(context);
            } catch (Exception e) {
                Log.e("xxx", "", e);
                retryHandler.cancelRetry();
                CrashReporter.reportException(e);
            }
        }
    }

    @Override
    public void skip() {
    }

    public static class OaidHandler extends Handler {

        public int retryCount;
        public Context context;

        /**
         * The no-argument Handler constructor binds to the current thread's Looper, so this must
         * be created on a thread that has one.
         */
        public OaidHandler(Context context) {
            this.retryCount = 0;
            this.context = context;
        }

        public void cancelRetry() {
            removeMessages(1);
        }

        public void scheduleRetry() {
            sendMessageDelayed(obtainMessage(1), 500L);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!TextUtils.isEmpty(OaidSync.getOaid(context))) {
                OaidSync.syncOaid(context);
                return;
            }
            // Each empty check increments the count. Checks run at 500 ms intervals and stop after
            // the tenth, about 5 s after execute, and event 100193 is sent then only if the
            // certificate is not valid.
            retryCount++;
            if (retryCount < 10) {
                scheduleRetry();
            } else if (!OaidHelper.isCertValid()) {
                Analytics.submitEvent(context, 100193);
            }
        }
    }
}
