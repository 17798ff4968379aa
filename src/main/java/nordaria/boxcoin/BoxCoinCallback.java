/*
 * Outcome of requestBoxCoin: the mapped award result on success, the raw request status on
 * failure.
 */
package nordaria.boxcoin;

import com.ralrazo.game.protocol.ReveivingBoxCoin.ReveivingBoxCoinResult;
import com.ralrazo.request.RequestResult;

public interface BoxCoinCallback {
	void onSuccess(ReveivingBoxCoinResult result);
	void onFail(RequestResult result);
}
