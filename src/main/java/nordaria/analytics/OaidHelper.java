/*
 * Obtains the OAID device identifier through MdidSdkHelper and caches it both in memory and in the
 * DeviceParams preferences under OAID_SP. fetchOaid is the static entry point. It returns early
 * when a non-empty value is already cached, and otherwise builds a helper whose callback saves any
 * non-empty result. setCertAndLoadLib supplies the cert text that InitCert receives and loads the
 * msaoaidsec native library. The SDK answers through onSupport, which passes the supplier's OAID
 * to the callback.
 */
package nordaria.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    /**
     * Per instance: InitCert is retried on later requests from the same helper until it returns
     * true.
     */
    public boolean certInitialized = false;
    /**
     * Passed as the first flag to InitSdk.
     */
    public boolean fetchEnabled = true;
    /**
     * null means the preferences have not been read yet; "" means they were read and held no
     * value.
     */
    public static String cachedOaid = null;

    public OaidCallback callback;
    public static long certTime;
    /**
     * Set together with certTime by setCertAndLoadLib. While the key is empty, isCertValid returns
     * false.
     */
    public static String certKey = "";

    public OaidHelper(OaidCallback oaidCallback) {
        callback = oaidCallback;
    }

    /**
     * Preferences are read only while the field is null. After that, even an empty value stays in
     * memory until saveOaid replaces it.
     */
    public static String getCachedOaid(Context ctx) {
        if (null == cachedOaid){
            cachedOaid = ctx.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE).getString("OAID_SP", "");
        }
        return cachedOaid;
    }

    public static void fetchOaid(final Context context) {

        String oaid = getCachedOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            return;
        }

        if (OaidHelper.isCertValid()) {
            return;
        }

        try {
            OaidHelper helper = new OaidHelper(new OaidCallback() {
                @Override
                public void onOaid(String oaid) {
                    Log.e("OAIDHelper xxx", "onGetOAID:" + oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        saveOaid(context, oaid);
                    }
                }
            });
            helper.requestOaid(context);
        } catch (Throwable e) {
            Log.e("OAIDHelper xxx", "", e);
        }
    }

    /**
     * True only with a non-empty key and a current time that is no more than a fixed number of
     * millis past certTime.
     */
    public static boolean isCertValid() {
        if (TextUtils.isEmpty(certKey)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - certTime > 1471228928L) {
            return false;
        }
        return true;
    }

    /**
     * A failure to load the library is logged, not thrown.
     */
    public static void setCertAndLoadLib(String cert, long time) {
        certKey = cert;
        certTime = time;
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            Log.e("OAIDHelper xxx", "", e);
        }
    }

    /**
     * commit writes synchronously, so the value is on disk before this returns.
     */
    public static void saveOaid(Context context, String oaid) {
        cachedOaid = oaid;
        SharedPreferences sp = context.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("OAID_SP", oaid);
        edit.commit();
    }

    /**
     * Requests synchronously, with SDK logging and retry off.
     */
    public void requestOaid(Context context) {
        initSdkAndRequest(context, true, false, false);
    }

    /**
     * Only Error is caught around the SDK calls, not Exception. If InitSdk throws, errorcode stays
     * 0 and falls through to the unknown-code log.
     */
    public void initSdkAndRequest(final Context context, boolean sync, boolean logEnabled,
                                  boolean reTry) {
        Log.e("OAIDHelper xxx", "getDeviceIds：");
        if (!certInitialized) {
            try {
                certInitialized = MdidSdkHelper.InitCert(context, certKey);
                Log.e("OAIDHelper xxx", "isCertInit：" + certInitialized);
            } catch (Error e) {
                Log.e("OAIDHelper xxx", "", e);
            }
            if (!certInitialized)
                Log.w("OAIDHelper xxx", "getDeviceIds: cert init failed");
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            Log.e("OAIDHelper xxx", "", e);
        }

        int errorcode = 0;
        try {
            errorcode = MdidSdkHelper.InitSdk(context, fetchEnabled, sync, logEnabled, reTry, this);
            Log.e("OAIDHelper xxx", "code=" + errorcode);
        } catch (Error e) {
            Log.e("OAIDHelper xxx", "", e);
        }
        if (errorcode == 1008616) {
            Log.w("OAIDHelper xxx", "cert not init or check not pass");
        } else if (errorcode == 1008612) {
            Log.w("OAIDHelper xxx", "device not supported");
        } else if (errorcode == 1008613) {
            Log.w("OAIDHelper xxx", "failed to load config file");
        } else if (errorcode == 1008611) {
            Log.w("OAIDHelper xxx", "manufacturer not supported");
        } else if (errorcode == 1008615) {
            Log.w("OAIDHelper xxx", "sdk call error");
        } else if (errorcode == 1008614) {
            Log.i("OAIDHelper xxx", "result delay (async)");
        } else if (errorcode == 1008610) {
            Log.i("OAIDHelper xxx", "result ok (sync)");
        } else {
            Log.w("OAIDHelper xxx", "getDeviceIds: unknown code: " + errorcode);
        }
    }

    /**
     * A null supplier ends the request without calling back. Otherwise the OAID is passed on as
     * is, possibly empty, and the callback built in fetchOaid ignores empty values.
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            Log.w("OAIDHelper xxx", "onSupport: supplier is null");
            return;
        }

        if (callback != null)
            callback.onOaid(idSupplier.getOAID());
    }

    /**
     * Receives the OAID reported by onSupport.
     */
    public interface OaidCallback {
        void onOaid(String oaid);
    }
}
