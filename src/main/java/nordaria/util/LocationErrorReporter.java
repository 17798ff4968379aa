/*
 * Records the steps of a failed location attempt and reports them when the attempt ends. Each
 * report* method passes a step name, and sometimes an exception, to processException, which
 * appends a tagged line to the shared static errorRecorder. onLocationFailed turns those lines and
 * the current permission, provider and network state into a sampled error upload and a stats event
 * sent every time. It then clears the recorder and bumps a failure counter kept in
 * SharedPreferences. onLocationSuccess and reportTrackStart also clear it, so steps must be
 * recorded between a clear and the matching onLocationFailed call to reach its report.
 */
package nordaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import nordaria.debug.DebugConfig;
import nordaria.exception.LocationException;
import nordaria.helper.NetworkChecker;
import nordaria.location2.LocationProvider;
import nordaria.location2.StringCollector;

import java.util.List;

public class LocationErrorReporter {
    /**
     * Wraps the report text in a LocationException so that the analytics SDK's error reporting
     * receives it as an exception against the application context.
     */
    public static void uploadLocationError(String error) {
        LocationException exception = new LocationException(error);
        MobclickAgent.reportError(CalendarApp.appContext, exception);
        Log.d("QZS", "uploadLocationError");
    }

    /**
     * Builds a compact string: three flag digits for permission, GPS provider and network
     * provider, then the network description, then ';', then each recorded step followed by ','.
     * With permission and GPS on, the network provider off and one ALUnavailable step, this gives
     * "110" + network text + ";#:ALUnavailable,". It is sent as event 9000001 on every call, with
     * no sampling.
     */
    public static void submitLocationStats() {
        List<String> errorSteps = errorRecorder.copy();
        StringBuilder stats = new StringBuilder()
                .append(LocationUtils.hasLocationPermission(CalendarApp.appContext) ? '1' : '0')
                .append(LocationUtils.isGpsEnabled(CalendarApp.appContext) ? '1' : '0')
                .append(LocationUtils.isNetworkEnabled(CalendarApp.appContext) ? '1' : '0')
                .append(NetworkChecker.describeNetwork(NetworkChecker.getNetworkInfo()))
                .append(';');
        for (String step : errorSteps) {
            stats.append(step).append(',');
        }
        Analytics.submitEvent(CalendarApp.appContext, 9000001, stats.toString());
    }

    public static void reportGpsInvalidResult() {
        reportException("androidGPSInvalidResult");
    }

    public static void reportGpsNullResult() {
        reportException("androidGPSNullResult");
    }

    public static void reportAlException(Exception e) {
        processException("ALException", e);
    }

    public static void reportAlReceiveException(Exception e) {
        processException("ALReveiveException", e);
    }

    public static void reportAlUnavailable() {
        reportException("ALUnavailable");
    }

    public static void reportNetworkInvalidResult() {
        reportException("androidNetworkInvalidResult");
    }

    public static void reportNetworkNullResult() {
        reportException("androidNetworkNullResult");
    }

    public static void reportTimerNullResult() {
        reportException("androidTimerNullResult");
    }

    /**
     * Always in debug mode, otherwise about one in 400 failures.
     */
    public static boolean shouldReportSample() {
        // Math.random() * 400 lies in [0, 400), so the cast yields 0 to 399 with equal chance, and
        // only the value 1 passes.
        return DebugConfig.getInstance().isEnabled() || (int) (Math.random() * 400) == 1;
    }

    public static void reportClCallException() {
        reportException("CLCallException");
    }

    public static void reportClEmptyCityNameOrCode() {
        reportException("CLEmptyCityNameOrCityCode");
    }

    /**
     * Serialises the location fields into one tab-separated step under the labels shown. A null
     * location records a fixed text instead, so the step is still logged.
     */
    public static void reportClInterfaceEmptyData(LocationProvider.LocationInfo phoneLocation) {
        if (phoneLocation != null) {
            reportException("CLInterfaceEmptyData lat:" + phoneLocation.latitude
                    + "\tlong:" + phoneLocation.longitude
                    + "\tprov:" + phoneLocation.countryCode
                    + "\tcity:" + phoneLocation.city
                    + "\tdist:" + phoneLocation.district
                    + "\taddr:" + phoneLocation.street
                    + "\tpoi:" + phoneLocation.address
                    + "\tLWhere:" + phoneLocation.status);
        } else {
            reportException("CLInterfaceEmptyData null result");
        }
    }

    public static void reportClInterfaceErr(LocationProvider.LocationInfo phoneLocation) {
        if (phoneLocation != null) {
            reportException("CLInterfaceErr lat:" + phoneLocation.latitude
                    + "\tlong:" + phoneLocation.longitude
                    + "\tprov:" + phoneLocation.countryCode
                    + "\tcity:" + phoneLocation.city
                    + "\tdist:" + phoneLocation.district
                    + "\taddr:" + phoneLocation.street
                    + "\tpoi:" + phoneLocation.address
                    + "\tLWhere:" + phoneLocation.status);
        } else {
            reportException("CLInterfaceErr lat:");
        }
    }

    public static void reportClParamError() {
        reportException("CLParamError");
    }

    public static void reportClProcessException() {
        reportException("CLProcessException");
    }

    public static void reportClLocateException() {
        reportException("CLLocateException");
    }

    /**
     * Both counter helpers open the same preference group with MODE_MULTI_PROCESS on every call
     * rather than keeping a cached instance.
     */
    public static int getPrefInt(String key, int defaultValue) {
        SharedPreferences sp = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP", Context.MODE_MULTI_PROCESS);
        return sp.getInt(key, defaultValue);
    }

    public static void putPrefInt(String key, int value) {
        SharedPreferences.Editor editor = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns a multi-line text. Its first line is "test" in debug mode and empty otherwise. An
     * ErrorSteps block with one tab-indented line per step follows only when steps exist. Last
     * come one line each for permission, GPS provider, network provider and network state.
     */
    public static String buildErrorReport() {
        List<String> errorSteps = errorRecorder.copy();
        StringBuilder logsBuilder = new StringBuilder();
        if (DebugConfig.getInstance().isEnabled()) {
            logsBuilder.append("test").append('\n');
        } else {
            logsBuilder.append('\n');
        }
        if (errorSteps != null && !errorSteps.isEmpty()) {
            logsBuilder.append("ErrorSteps:").append("{\n");
            for (String step : errorSteps) {
                logsBuilder.append('\t')
                        .append(step).append('\n');
            }
            logsBuilder.append("}\n");
        }
        logsBuilder.append("Permission:")
                .append(LocationUtils.hasLocationPermission(CalendarApp.appContext)).append('\n');
        logsBuilder.append("GPS Provider State:")
                .append(LocationUtils.isGpsEnabled(CalendarApp.appContext)).append('\n');
        logsBuilder.append("Network Provider State:")
                .append(LocationUtils.isNetworkEnabled(CalendarApp.appContext)).append('\n');
        logsBuilder.append("Network State:")
                .append(NetworkChecker.describeNetwork(NetworkChecker.getNetworkInfo()))
                .append('\n');
        return logsBuilder.toString();
    }

    /**
     * Reads the stored count (0 when absent), adds one and writes it back with apply, so the first
     * failure stores 1.
     */
    public static void countLocationFailure() {
        int lastKey = getPrefInt("LOCATION_FAILTURE_KEY", 0);
        putPrefInt("LOCATION_FAILTURE_KEY", ++lastKey);
    }

    public static void countLocationSuccess() {
        int lastKey = getPrefInt("LOCATION_SUC_KEY", 0);
        putPrefInt("LOCATION_SUC_KEY", ++lastKey);
    }


    /**
     * Shared by the whole class: the report methods append to it, the three lifecycle methods
     * clear it, and copy() gives the snapshot used for reports.
     */
    public static StringCollector errorRecorder = new StringCollector();

    /**
     * The report is built and the stats are sent before clear(), because both read the recorder.
     * The upload happens only for sampled failures, while the stats event and the counter update
     * happen every time.
     */
    public static void onLocationFailed() {
        String report = buildErrorReport();
        if (shouldReportSample()) {
            uploadLocationError(report);
        }
        submitLocationStats();
        Log.d("QZS", "locationFaild: " + report + " errorStep:" + errorRecorder.copy());
        errorRecorder.clear();
        countLocationFailure();
    }

    /**
     * Discards the steps recorded during the attempt, since a success needs no report, then counts
     * the success.
     */
    public static void onLocationSuccess() {
        errorRecorder.clear();
        Log.d("QZS", "locationSuc: ");
        countLocationSuccess();
    }

    /**
     * Clears leftovers from an earlier attempt so that the next failure report holds only this
     * attempt's steps.
     */
    public static void reportTrackStart() {
        errorRecorder.clear();
        Log.d("QZS", "startTrack: ");
    }


    public static void reportNoPermissionReturnNull() {
        reportException("noPermissionReturnNull");
    }

    public static void reportException(String errorStep) {
        processException(errorStep, null);
    }
    /**
     * Ignores a null or empty step. Otherwise it stores "#:" + step, adding "\tE:" + the exception
     * message when an exception is given; step ALException with message timeout becomes
     * "#:ALException\tE:timeout".
     */
    public static void processException(String step, Exception e) {
        if (TextUtils.isEmpty(step)) {
            return;
        }
        String key = e != null ? "#:" + step + "\tE:" + e.getMessage() : "#:" + step;
        errorRecorder.add(key);
        Log.d("QZS", "processException: " + step);
    }

}
