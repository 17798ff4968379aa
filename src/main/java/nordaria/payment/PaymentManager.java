/*
 * Runs a coin purchase through a server order and the Ping++ SDK, then reports the outcome back.
 * startPayment posts an order request. On failure it shows a toast, finishes the activity and
 * tells PayManager the payment failed; on success it keeps the order number and hands the returned
 * charge to Pingpp.createPayment. reportPayResult must come after that success, because it sends
 * the stored orderNo along with the result. Once the report request returns, it calls
 * PayManager.finishPay with whether the result was success.
 */
package nordaria.payment;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.request.OrderRequest.OrderRequest;
import com.ralrazo.request.OrderRequest.OrderRequestParams;
import com.ralrazo.request.OrderRequest.OrderResult;
import com.ralrazo.request.ReportOrderResultRequest.ReportOrderResultRequest;
import com.ralrazo.request.ReportOrderResultRequest.ReportOrderResultRequestParams;
import com.ralrazo.request.ReportOrderResultRequest.ReportOrderResultResult;
import com.pingplusplus.android.Pingpp;

import nordaria.config2.DeviceUtils;
import nordaria.account.PayManager;

/**
 * 功能描述：支付管理类
 */

public class PaymentManager {

    public String          orderNo = "";
    /**
     * True only after reportPayResult receives "success"; passed to PayManager.finishPay when the
     * report request succeeds.
     */
    public boolean         paying  = false;

    public void startPayment(final Activity activity, long goodsId, String channel) {
        paying = false;
        OrderRequest request = new OrderRequest();
        OrderRequestParams params = new OrderRequestParams();
        params.jsonPostParams.appId = "YOUR_PINGPP_APP_ID";
        params.jsonPostParams.channel = channel;
        params.jsonPostParams.goodsId = goodsId;
        params.jsonPostParams.goodsType = "coin";
        params.jsonPostParams.clientIP = DeviceUtils.getLocalIpAddress(activity);
        request.requestBackground(params, new OrderRequest.OrderOnResponseListener() {
            @Override
            public void onRequestFail(OrderResult result) {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                paying = false;
                activity.finish();
                PayManager.finishPay(paying);
            }

            @Override
            public void onRequestSuccess(OrderResult result) {
                // Kept before launching the payment, since reportPayResult sends it with the later
                // report.
                orderNo = result.response.orderNo;
                Pingpp.createPayment(activity, result.response.charge);
            }
        });
    }

    public void cancelPayment() {
        paying = false;
        PayManager.finishPay(false);
    }

    public void reportPayResult(String result, String message) {
        // result must be non-null; any value other than "success" counts as failure.
        paying = result.equals("success");
        ReportOrderResultRequest request = new ReportOrderResultRequest();
        ReportOrderResultRequestParams params = new ReportOrderResultRequestParams();
        params.jsonPostParams.succeed = result.equals("success");
        params.jsonPostParams.result = result;
        params.jsonPostParams.orderNo = orderNo;
        params.jsonPostParams.message = message;
        request.requestBackground(params, new ReportOrderResultRequest.ReportOrderResultOnResponseListener() {
            @Override
            public void onRequestFail(ReportOrderResultResult result) {
                // A failed report ends the payment as unsuccessful, even when the payment itself
                // succeeded.
                PayManager.finishPay(false);
            }

            @Override
            public void onRequestSuccess(ReportOrderResultResult result) {
                Log.e("xxx", "请求上报支付状态成功 " + result.status);
                PayManager.finishPay(paying);
            }
        });
    }

}
