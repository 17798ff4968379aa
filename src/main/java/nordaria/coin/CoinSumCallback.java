/*
 * Callback pair that receives either the gold coin total or the failed request result.
 */
package nordaria.coin;

import com.ralrazo.game.protocol.GetGoldCoinSum.GetGoldCoinSumResult;
import com.ralrazo.request.RequestResult;

public interface CoinSumCallback {
	
	public void onSuccess(GetGoldCoinSumResult result);
	
	public void onFail(RequestResult result);
}
