package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.request.StandIn;

import nordaria.account.AccountManager;
import nordaria.payment.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase history lists the paid orders, each once. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /** One order of the coin pack, ended with the pay channel's result as PayActivity reports it. */
    private static void buy(PaymentManager payment, long packId, String payResult) throws Exception {
        payment.orderNo = "";
        payment.startPayment(Robolectric.buildActivity(android.app.Activity.class).setup().get(), packId, "wx");
        LoginSteps.idleUntil(() -> !payment.orderNo.isEmpty());
        payment.reportPayResult(payResult, "");
        LoginSteps.settle();
    }

    @Test
    public void paidOrdersShowOnceWithSubjectPriceAndState() throws Exception {
        StandIn.start();
        LoginSteps.logIn("13800000031");
        PaymentManager payment = new PaymentManager();
        buy(payment, 1, "success");
        buy(payment, 2, "cancel");

        UISettingAty settings = Robolectric.buildActivity(UISettingAty.class).setup().get();
        click(settings.findViewById(R.id.tvOrderList));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RechargeOrderListActivity screen = Robolectric.buildActivity(RechargeOrderListActivity.class, next).setup().get();
        LoginSteps.settle();

        RecyclerView list = screen.findViewById(R.id.recycleview);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView state = list.getChildAt(0).findViewById(R.id.tvState);
        assertEquals("已付款", state.getText().toString());
        assertEquals(Color.parseColor("#FF4549"), state.getCurrentTextColor());
        assertEquals("￥6.00", ((TextView) list.getChildAt(0).findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("60 水滴", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
