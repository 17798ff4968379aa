package nordaria.telemetry;

import android.content.Context;

/**
 * One upload to the analytics collector: where it goes, how long to wait (seconds), how often to
 * retry, and the JSON body. prepare builds the body ahead of sending; onResponse gets the
 * collector's answer after a successful send.
 */
public abstract class ReporterBase {
    public Context context;
    public String url = "https://collector.example/api2.ashx";
    public int timeout = 10;
    public int retryCount = 0;
    public String payload;
    public String response;

    public ReporterBase(Context context) {
        this.context = context;
    }

    public abstract String buildPayload();

    public void prepare() {
        payload = buildPayload();
    }

    public void onResponse(String body) {
        response = body;
    }
}
