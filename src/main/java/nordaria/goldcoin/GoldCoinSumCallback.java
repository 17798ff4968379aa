/*
 * Callback pair reporting a gold-coin sum request as a protocol result or a failure status, which
 * GoldCoinSumTask sends as null.
 */
package nordaria.goldcoin;

import com.ralrazo.game.protocol.ShowGoldCoinSum.ShowGoldCoinSumResult;
import com.ralrazo.request.RequestResult;

/**
 * 金币总数展示结果回调
 */

public interface GoldCoinSumCallback {
    void onSuccess(ShowGoldCoinSumResult result);

    void onFail(RequestResult result);
}
