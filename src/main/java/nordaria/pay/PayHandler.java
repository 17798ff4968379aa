package nordaria.pay;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.Pay.PayParams;
import com.ralrazo.game.protocol.Pay.PayResult;
import com.ralrazo.request.GetChargeInfoListRequest.GetChargeInfoListResult;

import nordaria.account.ChargeUi;
import nordaria.account.PayManager;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.util2.ActivityTracker;

/**
 * Pays for the charge item the game chose (goodInfo, a serialized charge list item), with tag as
 * the charge flow's source; status 0 when it was paid.
 */
public class PayHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1103;
    }

    @Override
    public PayParams parseParams(String json) {
        return gson.fromJson(json, PayParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        PayParams pay = (PayParams) params;
        GetChargeInfoListResult.Response.Items item = gson.fromJson(pay.goodInfo, GetChargeInfoListResult.Response.Items.class);
        ChargeUi.chargeItem(ActivityTracker.getContext(), pay.tag, item, new PayManager.PayCallback() {
            @Override
            public void onPayResult(boolean success) {
                PayResult result = new PayResult();
                result.status = success ? 0 : 1;
                callback.onResult(result);
            }
        });
    }
}
