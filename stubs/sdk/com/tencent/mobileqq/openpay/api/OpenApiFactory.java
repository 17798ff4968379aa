// Stand-in for the QQ wallet pay SDK (not served): makes the wallet API. The QQ app is not installed here, so no request
// can be sent and no answer (and no payment) ever comes back.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return false;
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }

            /** No request was sent, so no intent carries an answer for it. */
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                return false;
            }
        };
    }
}
