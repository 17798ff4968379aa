/*
 * Starts a bank payment through the CMB SDK and maps its response onto PaymentActivity results.
 * pay validates the credential, builds the bank app id from the merchant fields, creates cmbApi
 * and sends a request. The bit flags in Pingpp.cmbPayMethod decide whether that request targets
 * the bank app, the H5 page or both. The bank's answer arrives through handleIntent, which only
 * works after pay has created cmbApi, and ends in onResp. Checked exceptions in pay and onResp are
 * rethrown unchecked by sneakyThrow.
 */
package com.pingplusplus.android;

import android.content.Intent;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import kotlin.jvm.internal.Intrinsics;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class CmbPayHandler implements PayHandler, CMBEventHandler {
    private PaymentActivity activity;
    /**
     * Created by pay; until then handleIntent ignores every intent.
     */
    private CMBApi cmbApi;

    /**
     * Constructor.
     *
     * @param payActivity The PaymentActivity instance.
     */
    public CmbPayHandler(PaymentActivity payActivity) {
        Intrinsics.checkParameterIsNotNull(payActivity, "payActivity");

        activity = payActivity;
    }

    @Override
    public void pay(JSONObject credentialData) {
        try {
            Intrinsics.checkParameterIsNotNull(credentialData, "credentialData");

            // Only credential version 2.0 is accepted; any other or missing channelVersion
            // finishes with invalid_credential.
            String channelVersion = credentialData.optString("channelVersion");
            if (channelVersion == null) {
                activity.finishWithResult("fail", "invalid_credential", "字段 channelVersion 不存在");
                return;
            }
            if (!Intrinsics.areEqual(channelVersion, "2.0")) {
                activity.finishWithResult("fail", "invalid_credential", "仅支持招行 2.0 版本");
                return;
            }
            // getString throws JSONException when the key is absent; nothing here catches it, so
            // it leaves pay through sneakyThrow.
            String jsonRequestData = credentialData.getString("jsonRequestData");

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonRequestData);
            } catch (JSONException e) {
                activity.finishWithResult("fail", "invalid_credential", "jsonRequestData 不是 JSON 字符串");
                return;
            }
            // reqData must be a nested JSON object, not a string holding JSON.
            if (!jsonObject.has("reqData") || !(jsonObject.get("reqData") instanceof JSONObject)) {
                activity.finishWithResult("fail", "invalid_credential", "jsonRequestData[reqData] 不存在或不是 key-value 键值对");
                return;
            }

            JSONObject reqData = jsonObject.getJSONObject("reqData");
            if (!reqData.has("branchNo") || !reqData.has("merchantNo")) {
                activity.finishWithResult("fail", "invalid_credential", "jsonRequestData[reqData] 不包含 branchNo 或 merchantNo 字段");
                return;
            }

            // The bank app id is the two fields joined, e.g. branchNo 0755 and merchantNo 000123
            // give 0755000123.
            String cmbAppId = reqData.getString("branchNo") + reqData.getString("merchantNo");

            cmbApi = CMBApiFactory.createCMBAPI(activity, cmbAppId);
            // The raw JSON is URL-encoded so it fits as one form field inside requestData.
            String jsonRequestDataEncoded = URLEncoder.encode(jsonRequestData, "utf-8");

            CMBRequest req = new CMBRequest();
            req.requestData = "charset=utf-8&jsonRequestData=" + jsonRequestDataEncoded;

            PingppLog.d("Pingpp.cmbPayMethod: " + Pingpp.cmbPayMethod + "; .method: "
                    + Pingpp.cmbPayMethod.getMethod());
            // cmbPayMethod is a bit set. When it holds all bits of APP_ONLY, the bank app jump URL
            // is set. When it holds all bits of H5_ONLY, the H5 URL is set. A value holding both
            // sets both targets.
            if ((Pingpp.cmbPayMethod.getMethod() & Pingpp.CmbPayMethod.APP_ONLY.getMethod()) ==
                    Pingpp.CmbPayMethod.APP_ONLY.getMethod()) {
                req.CMBJumpAppUrl =
                        "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013" +
                                "&serverid=CMBEUserPay&requesttype=post" +
                                "&cmb_app_trans_parms_start=here";
            }
            if ((Pingpp.cmbPayMethod.getMethod() & Pingpp.CmbPayMethod.H5_ONLY.getMethod()) ==
                    Pingpp.CmbPayMethod.H5_ONLY.getMethod()) {
                // The production URL is used unless the test environment is on; then a configured
                // test URL wins over the built-in one.
                req.CMBH5Url = !Pingpp.INSTANCE.getCmbEnvTest() ?
                        "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK" :
                        Pingpp.INSTANCE.getCmbEnvTestUrl() == null ?
                                "http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK" :
                                Pingpp.INSTANCE.getCmbEnvTestUrl();
                req.isShowNavigationBar = true;
            }

            req.method = "pay";
            if (cmbApi != null) {
                // The send result is only logged; the payment outcome arrives later through
                // onResp.
                boolean result = cmbApi.sendReq(req);
                PingppLog.d("CMBApi.sendReq: " + result);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void release() {
        // Destroys the API held by CMBApiFactory; the cmbApi field itself is not cleared.
        CMBApiFactory.destroyCMBAPI();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Returns false for a null intent or before pay has created cmbApi; otherwise the SDK
        // decides, calling onResp on this handler with the bank's answer.
        if (intent == null) {
            return false;
        }

        // cmbApi 未初始化，不能处理 intent
        if (cmbApi == null) {
            return false;
        }

        if (cmbApi == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return cmbApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(CMBResponse resp) {
        try {
            Intrinsics.checkParameterIsNotNull(resp, "resp");

            JSONObject extraMsgObj = new JSONObject();
            extraMsgObj.put("respCode", resp.respCode);
            extraMsgObj.put("respMsg", resp.respMsg);

            String extraMsg = extraMsgObj.toString();
            Intrinsics.checkExpressionValueIsNotNull(extraMsg, "extraMsgObj.toString()");
            // respCode 0 is success, -1 and -2 are channel failures, and 8 is a user cancel; 9 and
            // any other code are unknown. Every result carries respCode and respMsg as JSON in
            // extraMsg.
            switch (resp.respCode) {
                case 9:
                    activity.finishWithResult("unknown", "unknown", extraMsg);
                    break;
                case 0:
                    activity.finishWithResult("success", "", extraMsg);
                    break;
                case -1:
                case -2:
                    activity.finishWithResult("fail", "channel_returns_fail", extraMsg);
                    break;
                case 8:
                    activity.finishWithResult("cancel", "user_cancelled", extraMsg);
                    break;
                default:
                    activity.finishWithResult("unknown", "unknown", extraMsg);
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
