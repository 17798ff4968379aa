/*
 * Game-protocol handler for action 1102 that turns a charge flow into a gold-coin result.
 * parseParams reads the JSON into ShowGoldCoinSumParams. handle then calls queryGoldCoinSum, which
 * logs an analytics event and opens the charge UI with the request tag. The boolean charge outcome
 * goes through a GoldCoinSumCallback that handle adapts onto the GameCallback. Success becomes a
 * ShowGoldCoinSumResult with status 0 and failure becomes a GameRequestFailResult.
 */
package nordaria.goldcoin;

import com.ralrazo.analytics.Analytics;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.ShowGoldCoinSum.ShowGoldCoinSumParams;
import com.ralrazo.game.protocol.ShowGoldCoinSum.ShowGoldCoinSumResult;
import com.ralrazo.request.RequestResult;

import nordaria.account.ChargeUi;
import nordaria.account.PayManager;
import nordaria.util2.ActivityTracker;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class GoldCoinSumTask extends BaseGameHandler {
    @Override
    public int getAction() {
        return 1102;
    }

    @Override
    public ShowGoldCoinSumParams parseParams(String json) {
        return gson.fromJson(json, ShowGoldCoinSumParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        queryGoldCoinSum((ShowGoldCoinSumParams) params, new GoldCoinSumCallback() {
            @Override
            public void onSuccess(ShowGoldCoinSumResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFail(RequestResult result) {
                // queryGoldCoinSum only ever calls onFail with null, so setStatus receives null on
                // this path.
                callback.onResult(new GameRequestFailResult().setStatus(result));
            }
        });
    }

    public void queryGoldCoinSum(ShowGoldCoinSumParams params, final GoldCoinSumCallback callback) {
        // Analytics event 100064 is recorded with the caller's tag before the charge UI opens.
        Analytics.submitEvent(ActivityTracker.getContext(), 100064, params.tag);
        ChargeUi.requestCharge(ActivityTracker.getContext(), params.tag, new PayManager.PayCallback() {
            @Override
            public void onPayResult(boolean status) {
                // The charge flow returns only a boolean, so the success result carries no amount;
                // status 0 is the only field set.
                if (status) {
                    ShowGoldCoinSumResult result = new ShowGoldCoinSumResult();
                    result.status = 0;
                    callback.onSuccess(result);
                } else {
                    callback.onFail(null);
                }
            }
        });
    }
}
