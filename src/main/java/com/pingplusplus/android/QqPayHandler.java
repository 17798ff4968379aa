/*
 * Drives a QQ wallet payment through the mobile QQ open API and reports the outcome to a
 * PaymentActivity. pay builds a PayApi request from the credential fields, the app id and a
 * generated serial number, and executes it only if checkParams passes. The reply comes back
 * through handleIntent into onOpenResponse. That method resets the activity's payStatus, stores
 * the return code in PingppObject, and finishes either the pending activity or the main one with
 * the result. attachActivity decides which activity is main and which is pending.
 */
package com.pingplusplus.android;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

/**
 * paymentActivity is set when the constructor receives a PaymentActivity, or by the first
 * attachActivity() call. Otherwise onOpenResponse() throws a NullPointerException.
 */
public final class QqPayHandler implements IOpenApiListener, AppPayHandler {
    /**
     * Bound to the application context, so it does not depend on any single activity.
     */
    private final IOpenApi openApi;
    private String appId;

    private PaymentActivity paymentActivity;
    /**
     * Set when a different activity attaches after paymentActivity is already set; the next
     * response finishes it instead of delivering a result.
     */
    private PaymentActivity pendingActivity;

    public QqPayHandler(Context context, String appId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(appId, "appId");

        this.appId = appId;
        openApi = OpenApiFactory.getInstance(context.getApplicationContext(), this.appId);
        Intrinsics.checkExpressionValueIsNotNull(openApi, "OpenApiFactory.getInstan\u2026pplicationContext, appId)");

        // Only a PaymentActivity context becomes the target; any other context leaves it to
        // attachActivity.
        if (context instanceof PaymentActivity) {
            this.paymentActivity = (PaymentActivity) context;
        }
    }

    @Override
    public boolean isAppInstalled() {
        return openApi.isMobileQQInstalled();
    }

    @Override
    public boolean isPaySupported() {
        return openApi.isMobileQQSupportApi("pay");
    }

    @Override
    public void handleIntent(Intent intent) {
        openApi.handleIntent(intent, this);
    }

    @Override
    public void attachActivity(PaymentActivity payActivity) {
        Intrinsics.checkParameterIsNotNull(payActivity, "payActivity");

        // The first activity sticks; a later different one is kept as pending, and attaching the
        // same one again changes nothing.
        if (paymentActivity == null) {
            paymentActivity = payActivity;
        } else if (!Intrinsics.areEqual(payActivity, paymentActivity)) {
            PingppLog.warn("payActivity not equals paymentActivity");
            pendingActivity = payActivity;
        }
    }

    @Override
    public void pay(JSONObject credentialData) {
        Intrinsics.checkParameterIsNotNull(credentialData, "credentialData");

        PayApi payApi = new PayApi();

        payApi.serialNumber = generateSerialNumber();
        // The custom scheme from PingppObject is used if set, else qwallet plus the app id; e.g.
        // appId 1234 gives qwallet1234.
        payApi.callbackScheme = (PingppObject.Companion.getInstance().qpayScheme == null)
                ? "qwallet" + appId : PingppObject.Companion.getInstance().qpayScheme;
        payApi.pubAcc = "";
        payApi.pubAccHint = "";

        // The timestamp is in seconds, not milliseconds, since the epoch.
        payApi.timeStamp = System.currentTimeMillis() / 1000;
        payApi.sigType = "HMAC-SHA1";
        // optString yields an empty string for any missing credential field; checkParams then
        // decides whether the request is sent.
        payApi.bargainorId = credentialData.optString("bargainor_id");
        payApi.appId = appId;
        payApi.nonce = credentialData.optString("nonce");
        payApi.sig = credentialData.optString("sign");
        payApi.tokenId = credentialData.optString("token_id");

        // If the parameters fail the check, no request is sent and no result is delivered.
        if (payApi.checkParams()) {
            openApi.execApi(payApi);
        }
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");

        String log;

        int retCode = 0;
        String retMsg = "";
        boolean isSuccess = false;

        // 判断response是否是支付请求的回复
        if (response instanceof PayResponse) {
            // Only a PayResponse yields a status; any other response keeps isSuccess false,
            // retCode 0 and an empty message.
            PayResponse tempResponse;
            tempResponse = (PayResponse) response;
            log = " apiName:" + response.apiName
                    + " serialnumber:" + tempResponse.serialNumber
                    + " isSucess:" + tempResponse.isSuccess()
                    + " retCode:" + response.retCode
                    + " retMsg:" + response.retMsg;

            isSuccess = tempResponse.isSuccess();
            retMsg = response.retMsg;
            retCode = response.retCode;

            // Transaction details are logged only for a success that was not paid through WeChat.
            if (tempResponse.isSuccess() && !tempResponse.isPayByWeChat()) {
                log += (" transactionId:" + tempResponse.transactionId)
                        + " payTime:" + tempResponse.payTime
                        + " callbackUrl:" + tempResponse.callbackUrl
                        + " totalFee:" + tempResponse.totalFee
                        + " spData:" + tempResponse.spData;
            }
        } else {
            log = "response is not PayResponse.";
        }
        PingppLog.d(log);

        if (paymentActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // payStatus is reset before either activity is finished.
        paymentActivity.payStatus = 0;
        // The raw return code is kept on the shared PingppObject singleton whatever the response
        // type.
        PingppObject.Companion.getInstance().qpayErrCode = retCode;
        // A pending activity is finished and cleared without a result; paymentActivity is not
        // finished on this response.
        if (pendingActivity != null) {
            if (pendingActivity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            pendingActivity.finish();
            pendingActivity = null;
        } else {
            paymentActivity.finishWithQpayResult(isSuccess, retMsg, retCode);
        }
    }

    // Current time in milliseconds followed by a four-digit random number.
    private String generateSerialNumber() {
        StringCompanionObject formatter = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        Object[] args = new Object[2];
        long time = System.currentTimeMillis();
        args[0] = Long.valueOf(time);
        args[1] = Integer.valueOf(RandomHelper.INSTANCE.nextInt(1000, 9999));

        // %d%d joins the millisecond time and the random number, e.g. 123456789 and 4321 give
        // 1234567894321; Locale.ENGLISH keeps the digits ASCII.
        String result = String.format(locale, "%d%d", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(result, "java.lang.String.format(locale, format, *args)");
        return result;
    }
}
