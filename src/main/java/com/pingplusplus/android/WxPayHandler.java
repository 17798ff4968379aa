/*
 * Opens a WeChat business web view for a pre-entrust request, using the pre_entrustweb_id and
 * appid from a credential object. sendEntrustWebRequest returns false on a missing key, an empty
 * field or an uninstalled client. Otherwise it returns what IWXAPI.sendReq reports. The SDK
 * callbacks onReq and onResp only check their argument, and onResp also logs it.
 */
package com.pingplusplus.android;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxPayHandler implements IWXAPIEventHandler {
    /**
     * Created on the first call with that call's appid and reused afterwards, even if a later
     * credential carries another appid.
     */
    private IWXAPI wxApi;
    private Activity activity;

    /**
     * Constructor.
     *
     * @param activity The Activity which initiates the wei xin payment.
     */
    public WxPayHandler(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        this.activity = activity;
    }

    @Override
    public void onReq(BaseReq req) {
        Intrinsics.checkParameterIsNotNull(req, "req");
        // Nothing to do here.
    }

    @Override
    public void onResp(BaseResp resp) {
        Intrinsics.checkParameterIsNotNull(resp, "resp");

        PingppLog.d("onResp, resp.errCode: " + resp.errCode + ", resp.errStr: " + resp.errStr);
    }

    public final boolean sendEntrustWebRequest(JSONObject data) {
        Intrinsics.checkParameterIsNotNull(data, "data");

        try {
            // A missing key throws JSONException, which is caught below and turned into a false
            // return.
            String preEntrustwebId = data.getString("pre_entrustweb_id");

            boolean isEmpty = (preEntrustwebId.length() == 0);
            if (isEmpty) {
                PingppLog.d("credential 不正确，未包含正确的 'pre_entrustweb_id'");
                return false;
            }

            String appId = data.getString("appid");

            boolean isEmpty1 = (appId.length() == 0);
            if (isEmpty1) {
                PingppLog.d("credential 不正确，未包含正确的 'appid'");
                return false;
            }

            // Construct an IWXAPI API instance.
            if (wxApi == null) {
                // Uses the application context rather than the activity itself.
                wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
            }

            if (wxApi != null) {
                // No request is sent when the client is not installed.
                if (!wxApi.isWXAppInstalled()) {
                    PingppLog.d("微信客户端未安装");
                    return false;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }

            if (wxApi != null) {
                // Register application.
                wxApi.registerApp(appId);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }

            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12;
            HashMap<String, String> queryInfo = new HashMap<>();
            // The pre-entrust id is the only query parameter passed to the web view.
            queryInfo.put("pre_entrustweb_id", preEntrustwebId);
            req.queryInfo = queryInfo;
            if (wxApi != null) {
                // The SDK's send result is returned as is; the later response reaches onResp,
                // which only logs it.
                return wxApi.sendReq(req);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
