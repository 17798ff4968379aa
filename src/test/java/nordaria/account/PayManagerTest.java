package nordaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.UI.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A purchase needs a login and runs alone: a second one is refused until the first has finished. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void oneSignedInPaymentAtATime() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.GoodsInfo pack = new PayManager.GoodsInfo();
        pack.goodsId = "2";
        pack.price = 1800;
        List<String> results = new ArrayList<>();

        // Signed out, and one-key login is not available: refused without a pay screen.
        PayManager.startPay(shop, pack, ok -> results.add("signed-out " + ok));
        assertNull(shadowOf(shop).getNextStartedActivity());

        AccountManager.getInstance().getLoginInfo().tqToken = "token";
        PayManager.startPay(shop, pack, ok -> results.add("first " + ok));
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayManager.startPay(shop, pack, ok -> results.add("second " + ok));
        assertNull(shadowOf(shop).getNextStartedActivity());

        PayManager.finishPay(false);
        PayManager.finishPay(true);
        PayManager.startPay(shop, pack, ok -> results.add("third " + ok));
        assertEquals(PayActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[signed-out false, second false, first false]", results.toString());
    }
}
