/*
 * Starts one payment at a time by opening the pay screen with the goods serialized as JSON and
 * keeping the caller's callback in a static field. If the user isn't logged in, a one-key login
 * runs first, and startPay repeats itself when that login succeeds. finishPay delivers the result
 * to the held callback and clears it so the next payment can start.
 */
package nordaria.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.UI.pay.PayActivity;
import com.google.gson.Gson;

public class PayManager {

    /**
     * Non-null while a payment is in progress; set by startPay and cleared only by finishPay.
     */
    private static PayCallback currentPayCallback;

    public static synchronized void startPay(Context context, GoodsInfo goodsInfo, PayCallback payCallback) {

        // When not logged in, this returns here; the login callback later calls startPay again or
        // reports failure.
        if (!ensureLoggedIn(context, goodsInfo, payCallback))return;

        // A second request during a payment fails at once, and the pending callback is left as it
        // is.
        if (currentPayCallback != null) {
            Log.e("xxx", "购买进行中。。。");
            payCallback.onPayResult(false);
            return;
        }

        PayManager.currentPayCallback = payCallback;

        Intent intent = new Intent(context, PayActivity.class);
        // The goods go to the pay screen as JSON under this extra key.
        intent.putExtra("INTENT_DATA_KEY_GOODS_INFO", new Gson().toJson(goodsInfo));
        context.startActivity(intent);
    }

    private static boolean ensureLoggedIn(Context context, GoodsInfo goodsInfo, PayCallback payCallback) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            //调起一键登录===登录成功后，继续购买操作
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean isLoginSuccess) {
                    if (isLoginSuccess) {
                        PayManager.startPay(context, goodsInfo, payCallback);
                    } else {
                        Log.e("xxx", "has no login, pay fail!");
                        payCallback.onPayResult(false);
                    }
                }
            });

            return false;
        }
        return true;
    }


    /**
     * Does nothing when no payment is pending. Clearing after the call lets the next startPay go
     * ahead.
     */
    public static void finishPay(boolean success) {
        if (currentPayCallback != null) {
            currentPayCallback.onPayResult(success);
            currentPayCallback = null;
        }
    }

    public interface PayCallback {
        void onPayResult(boolean success);
    }

    public static class GoodsInfo {
        public String goodsId;
        public String goodsDesc;
        public String goodsName;
        public long price;
    }
}
