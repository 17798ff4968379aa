/*
 * Obtains the device's OAID through the MSA identifier SDK and caches it in a static field and in
 * a private SharedPreferences file. init returns at once when an OAID is already cached. Otherwise
 * it builds a helper whose callback stores any non-empty result through setOAID, which also passes
 * the value to RequestData. getDeviceIds initializes the certificate once per instance from the
 * static oaidCertString, sets a timeout and starts the SDK, which reports back through onSupport.
 * oaidCertString must therefore be assigned before the lookup runs.
 */
package com.dalneno.adSdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dalneno.adSdk.request.RequestData;

public class OAIDHelper implements IIdentifierListener {

    public interface OAIDCallback {
        void onOAID(@NonNull String oaid);
    }

    public final static String TAG = "OAIDHelper xxx";
    public final static String SP_FILE_NAME = "DeviceParams";
    public final static String OAID_SP = "OAID_SP";
    public final static String OAID_SUPPORT_SP = "OAID_SUPPORT_SP";


    /**
     * Null means the preferences have not been read yet. After the first getOAID call it holds ""
     * when nothing is stored, so the preferences are read only once per process.
     */
    public static String OAID;
    /**
     * Passed as is to InitCert; while it is unassigned, InitCert receives null.
     */
    public static String oaidCertString;

    public OAIDCallback _listener;

    public static String getOAID(Context context) {
        if (OAID == null) {
            SharedPreferences deviceSp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            OAID = deviceSp.getString(OAID_SP, "");
        }
        return OAID;
    }

    public static void setOAID(Context context, String oaid) {
        OAID = oaid;
        // The value goes first to the in-memory cache, then to RequestData, then to disk; commit
        // writes synchronously on the calling thread.
        RequestData.updateOAID(oaid);
        SharedPreferences deviceSp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = deviceSp.edit();
        editor.putString(OAID_SP, oaid);
        editor.commit();
    }

    public static boolean isSupportOAID(Context context) {
        SharedPreferences deviceSp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = deviceSp.edit();
        // Returns true when the key has never been written.
        return deviceSp.getBoolean(OAID_SUPPORT_SP, true);
    }

    public static void init(final Context context) {
        String oaid = getOAID(context);
        // A cached OAID skips the whole SDK lookup.
        if (!TextUtils.isEmpty(oaid)) return;
        try {
            OAIDHelper helper = new OAIDHelper(new OAIDCallback() {
                @Override
                public void onOAID(@NonNull String oaid) {
                    Log.e("xxxOAID", oaid);
                    // An empty result is not persisted, so the cache stays empty and the next init
                    // tries again.
                    if (!TextUtils.isEmpty(oaid)) {
                        setOAID(context, oaid);
                    }
                }
            });
            helper.getDeviceIds(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // 加载 oaid so 库
    public static void loadLib() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static boolean needRequestOaidCert(Context context) {
        // True exactly when getOAID yields null or an empty string.
        return TextUtils.isEmpty(getOAID(context));
    }

    /**
     * Once InitCert succeeds on this instance, later getDeviceIds calls skip it.
     */
    public boolean isCertInit = false;
    public boolean isSDKLogOn = true;

    public OAIDHelper(OAIDCallback listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        // Default flags: cached OAID on, cached AppSetId and GUID off.
        getDeviceIds(cxt, true, false, false);
    }

    public void getDeviceIds(Context cxt, boolean isCachedOaid, boolean isCachedAppsetId, boolean isCachedGUID) {
        if (!isCertInit) {
            try {
                isCertInit = MdidSdkHelper.InitCert(cxt, oaidCertString);
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // If InitSdk throws an Error, errCode stays 0 and is logged as an unknown code.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isCachedOaid, isCachedAppsetId, isCachedGUID, this);
        } catch (Error e) {
            e.printStackTrace();
        }
        // MSA SDK init result codes
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
        } else if (errCode == 1008614) {
            // In the asynchronous case the OAID arrives later through onSupport.
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        String oaid = "";

        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        oaid = _supplier.getOAID();

        // With no listener set, the OAID that was read is dropped.
        if (_listener != null) {
            _listener.onOAID(oaid);
        }
    }

}
