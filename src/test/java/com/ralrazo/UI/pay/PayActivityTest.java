package com.ralrazo.UI.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

import nordaria.account.AccountManager;
import nordaria.account.PayManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A payment goes through the channel sheet; closing it unpaid ends the payment as failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayActivityTest {

    @Test
    public void sheetNeedsTheAgreementAndCancelEndsUnpaid() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().getLoginInfo().tqToken = "token-1";
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.GoodsInfo goods = new PayManager.GoodsInfo();
        goods.goodsName = "X 60";
        goods.goodsDesc = "￥ 6.00";
        goods.price = 3;
        List<Boolean> results = new ArrayList<>();

        PayManager.startPay(shop, goods, results::add);
        Intent started = shadowOf(shop).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.charge_channel_wx).performClick();
        assertEquals("请勾选支付协议", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        assertTrue(results.isEmpty());

        sheet.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[false]", results.toString());
        assertTrue(pay.isFinishing());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
