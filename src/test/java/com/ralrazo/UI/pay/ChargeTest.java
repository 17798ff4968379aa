package com.ralrazo.UI.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PaymentActivity;
import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.Users;
import com.ralrazo.request.StandIn;
import com.ralrazo.request.OrderListRequest.OrderListRequest;
import com.ralrazo.request.OrderListRequest.OrderListRequestParams;
import com.ralrazo.request.OrderListRequest.OrderListResult;

import java.util.ArrayList;
import java.util.List;

import nordaria.account.ChargeUi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Buying a coin pack creates the order on the server; the pay channel never pays, so it ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    private static List<OrderListResult.Response.Items> orders(String states) throws Exception {
        List<OrderListResult.Response.Items> items = new ArrayList<>();
        boolean[] done = {false};
        new OrderListRequest().requestBackground(new OrderListRequestParams().setAppId("").setPage(1).setPageSize(20).setState(states),
                new OrderListRequest.OrderListOnResponseListener() {
                    @Override
                    public void onRequestSuccess(OrderListResult result) {
                        items.addAll(result.response.items);
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFail(OrderListResult result) {
                    }
                });
        Users.until(() -> done[0]);
        return items;
    }

    @Test
    public void packBoughtWithAlipayIsOrderedButNeverPaid() throws Exception {
        StandIn.start();
        Users.online();
        Users.smsLogin("13800000401");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();

        ChargeUi.requestCharge(host, "APP_SETTING_RECHARGE", results::add);
        Users.until(() -> ShadowDialog.getLatestDialog() != null);
        Users.click(ShadowDialog.getLatestDialog().findViewById(R.id.charge_item_2));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((CheckBox) sheet.findViewById(R.id.charge_channel_checkbox)).setChecked(true);
        Users.click(sheet.findViewById(R.id.charge_channel_ali));
        Users.until(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult charge = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, charge.requestCode);
        JSONObject chargeJson = new JSONObject(charge.intent.getStringExtra(Pingpp.EXTRA_CHARGE));
        assertEquals("alipay", chargeJson.getString("channel"));
        assertEquals(1800, chargeJson.getInt("amount"));
        PaymentActivity channel = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        shadowOf(pay).receiveResult(charge.intent, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
        Users.until(() -> !results.isEmpty());

        assertEquals("[false]", results.toString());
        assertTrue(pay.isFinishing());
        assertTrue(orders("CLIENT_PAID,SUCCESS").isEmpty());
        List<OrderListResult.Response.Items> cancelled = orders("CANCELED");
        assertEquals(1, cancelled.size());
        assertEquals(chargeJson.getString("order_no"), cancelled.get(0).orderNo);
    }
}
