/*
 * Finds the device's location once per request and passes it to one callback on the handler's
 * thread. A request posts message 1, and startListening then listens to the network provider. If
 * GPS is on, it switches to GPS after a 5-second head start, or at once when there is no network
 * provider. A 20-second Timer falls back to the providers' last known fixes. With neither provider
 * enabled, a background thread asks LocationProvider instead. Results come back as handler
 * messages 0, 2 or 3, and notifyListener logs an analytics event, calls the callback and clears
 * it.
 */
package nordaria.location2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresPermission;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

import nordaria.calendar.CommonUtils;
import nordaria.util.LocationErrorReporter;
import nordaria.util.LocationUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Fields are shared between the handler's thread, the Timer thread that runs TimeoutTask, and the
 * listener callbacks. Only one request is served at a time, because a new request overwrites
 * callback.
 */
public class LocationFinder {

    public Context context;

    public LocationManager locationManager;
    // gps 是否可用
    public boolean gpsEnabled = false;
    // 网络是否可用
    public boolean networkEnabled = false;

    public Callback callback;
    /**
     * Replaced on each startListening that finds a provider, because a Timer cannot be scheduled
     * again once it is cancelled.
     */
    public Timer timer;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates this object. Codes: 0 a LocationInfo from LocationProvider, 1 start listening, 2 a
     * platform Location, 3 no result, 4 switch to GPS.
     */
    public final Handler handler =
            new Handler() {

                @SuppressLint("MissingPermission")
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if (msg.obj instanceof LocationProvider.LocationInfo) {
                                notifyListener((LocationProvider.LocationInfo) msg.obj);
                            }
                            break;
                        case 1:
                            startListening(context, callback);
                            break;
                        // Only longitude and latitude are copied; the other LocationInfo fields
                        // keep their defaults.
                        case 2:
                            if (msg.obj instanceof Location) {
                                Location location = (Location) msg.obj;
                                LocationProvider.LocationInfo locationInfo = new LocationProvider.LocationInfo();
                                locationInfo.longitude = location.getLongitude();
                                locationInfo.latitude = location.getLatitude();
                                notifyListener(locationInfo);
                            }
                            break;
                        case 3:
                            notifyListener(null);
                            break;
                        case 4:
                            requestGpsUpdates();
                            break;
                    }
                }
            };

    /**
     * Keeps the application context rather than the caller's, so the handler's message 1 and the
     * analytics calls use it later.
     */
    public LocationFinder(Context context) {
        this.context = CommonUtils.getAppContext(context);
    }

    /**
     * Receives one result per request; null means no location could be found.
     */
    public abstract static class Callback {
        public abstract void onLocation(LocationProvider.LocationInfo locationInfo);
    }

    /**
     * 获取定位回调
     */
    public LocationListener gpsListener =
            new LocationListener() {

                @SuppressLint("MissingPermission")
                @Override
                public void onLocationChanged(Location location) {
                    // A null location is reported twice, once here and once more by the else
                    // branch below.
                    if (location == null) {
                        LocationErrorReporter.reportGpsNullResult();
                    }
                    if (location != null
                            && LocationUtils.isValidCoordinate(location.getLongitude(),
                            location.getLatitude())) {
                        // Cancelling the timer first stops TimeoutTask from posting a second
                        // result for the same request.
                        timer.cancel();
                        handler.obtainMessage(2, location).sendToTarget();
                        // Removes both listeners and any pending message 4, so a network fix that
                        // arrives during the 5-second head start also stops the GPS switch.
                        stopUpdates();
                    } else {
                        LocationErrorReporter.reportGpsInvalidResult();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };

    public LocationListener networkListener =
            new LocationListener() {

                @SuppressLint("MissingPermission")
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        LocationErrorReporter.reportNetworkNullResult();
                    }
                    if (location != null
                            && LocationUtils.isValidCoordinate(location.getLongitude(),
                            location.getLatitude())) {
                        // Same order as in the GPS listener: cancel the timer, post message 2,
                        // then drop listeners and the pending GPS switch.
                        timer.cancel();
                        handler.obtainMessage(2, location).sendToTarget();
                        stopUpdates();
                    } else {
                        LocationErrorReporter.reportNetworkInvalidResult();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };

    @SuppressLint("MissingPermission")
    public final void stopUpdates() {
        // Listeners are removed only when a manager exists and permission is still held; message 4
        // is cleared in every case.
        if (locationManager != null && LocationUtils.hasLocationPermission(CalendarApp.appContext)) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }

        handler.removeMessages(4);
    }

    /**
     * Storing the callback and posting message 1 means startListening always runs on the handler's
     * thread with the field context and callback. A second call before a result replaces the first
     * callback, which is then never called.
     */
    public final boolean requestLocation(Context context, Callback callback) {
        if (callback == null) return false;
        this.callback = callback;
        handler.sendEmptyMessage(1);
        return true;
    }

    /**
     * Without location permission the callback gets null synchronously and no message is posted;
     * otherwise this defers to requestLocation.
     */
    public boolean locate(Context context, Callback callback) {
        if (callback == null) return false;
        if (!LocationUtils.hasLocationPermission(this.context)) {
            LocationErrorReporter.reportNoPermissionReturnNull();

            callback.onLocation(null);
            return false;
        }

        return requestLocation(context, callback);
    }

    /**
     * Event id 100194 records "success" or "faild". Clearing callback after the single call means
     * that later results for the same request find it null and are ignored, for example a
     * TimeoutTask fix posted just after a listener fix.
     */
    public final void notifyListener(LocationProvider.LocationInfo location) {
        if (callback == null) {
            return;
        }
        int uId = 100194;
        if (location != null) {
            Analytics.submitEvent(this.context, uId, "success");
        } else {
            Analytics.submitEvent(this.context, uId, "faild");
        }

        callback.onLocation(location);
        callback = null;
    }


    /**
     * Each step can throw without permission or provider access; any exception lands in the outer
     * catch, which answers the callback with null.
     */
    @SuppressLint("MissingPermission")
    public final void startListening(final Context context, Callback callback) {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            }

            // If this check throws, the flag keeps whatever value it had from an earlier request,
            // not necessarily false.
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }

            if (gpsEnabled || networkEnabled) {
                if (gpsEnabled) {
                    // With both providers on, GPS is requested after 5000 ms; with GPS only, the
                    // delay is 0, so message 4 runs on the next handler turn.
                    scheduleTimeout(networkEnabled ? TimeUnit.SECONDS.toMillis(5) : 0);
                }
                if (networkEnabled) {
                    locationManager
                            .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                }

                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The overall deadline: after 20000 ms TimeoutTask stops listening and uses the
                // providers' last known fixes.
                timer.schedule(new TimeoutTask(), TimeUnit.SECONDS.toMillis(20));
            } else {
                (new Thread(new Runnable() {

                    @Override
                    public void run() {
                        LocationProvider provider = new LocationProvider(context);
                        LocationProvider.LocationInfo info = provider.getLocation();

                        // A null info becomes message 3, so the callback still gets one null
                        // answer.
                        if (info != null)
                            handler.obtainMessage(0, info).sendToTarget();
                        else
                            handler.obtainMessage(3, info).sendToTarget();
                    }
                })).start();

                // This is reported right away, while the background thread is still looking.
                LocationErrorReporter.reportAlUnavailable();

            }
        } catch (Exception e) {
            // The GPS switch is cancelled, and the parameter callback is called directly, so the
            // callback field is not cleared and no analytics event is sent.
            handler.removeMessages(4);
            if (callback != null)
                callback.onLocation(null);

            e.printStackTrace();

            LocationErrorReporter.reportAlException(e);
        }
    }

    /**
     * Removing any pending message 4 first keeps at most one GPS switch queued.
     */
    public final void scheduleTimeout(long time) {
        handler.removeMessages(4);

        handler.sendEmptyMessageDelayed(4, time);
    }

    /**
     * Swaps the network listener for GPS, with a minimum time of 0 and a minimum distance of 0. A
     * failure is only printed, and the 20-second timer still produces the answer.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public final void requestGpsUpdates() {
        try {
            locationManager.removeUpdates(networkListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F,
                    gpsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing callback makes any message already posted for this request a no-op in
     * notifyListener.
     */
    public void stop() {
        try {
            if (timer != null) {
                timer.cancel();
            }

            stopUpdates();
        } catch (Exception e) {
        }

        this.callback = null;
    }

    /**
     * Runs on the Timer's own thread, so it passes results to the callback only through handler
     * messages.
     */
    public class TimeoutTask extends TimerTask {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            try {
                // 释放定位服务所有的资源
                stopUpdates();

                Location gpsLocation = null;
                if (gpsEnabled) {
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                Location networkLocation = null;
                if (networkEnabled) {
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (gpsLocation != null
                        && !LocationUtils.isValidCoordinate(gpsLocation.getLongitude(),
                        gpsLocation.getLatitude())) {

                    LocationErrorReporter.reportGpsInvalidResult();
                    gpsLocation = null;
                }

                if (networkLocation != null
                        && !LocationUtils.isValidCoordinate(networkLocation.getLongitude(),
                        networkLocation.getLatitude())) {

                    LocationErrorReporter.reportNetworkInvalidResult();
                    networkLocation = null;
                }

                if (gpsLocation != null && networkLocation != null) {
                    // Picks the fix with the later getTime; when both times are equal, the network
                    // fix is sent.
                    if (gpsLocation.getTime() > networkLocation.getTime()) {

                        //将结果发送给handler处理
                        handler.obtainMessage(2, gpsLocation).sendToTarget();
                    } else {

                        //将结果发送给handler处理
                        handler.obtainMessage(2, networkLocation).sendToTarget();
                    }

                    return;
                } else if (gpsLocation != null) {

                    //将结果发送给handler处理
                    handler.obtainMessage(2, gpsLocation).sendToTarget();
                    return;
                } else if (networkLocation != null) {

                    //将结果发送给handler处理
                    handler.obtainMessage(2, networkLocation).sendToTarget();
                    return;
                }
            } catch (Exception e) {

                e.printStackTrace();
                LocationErrorReporter.reportAlReceiveException(e);
            }

            // Reached when neither provider had a valid last known fix or something threw; message
            // 3 gives the callback null.
            LocationErrorReporter.reportTimerNullResult();

            handler.obtainMessage(3, null).sendToTarget();
        }
    }
}
