/*
 * Answers game action 1101 by fetching the user's coin count in the background and passing it back
 * through the game callback. handle casts the parsed params and calls requestGoldCoinSum. It maps
 * success to a GetGoldCoinSumResult and failure to a GameRequestFailResult carrying the request
 * status.
 */
package nordaria.coin;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.GetGoldCoinSum.GetGoldCoinSumParams;
import com.ralrazo.game.protocol.GetGoldCoinSum.GetGoldCoinSumResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.UserCoinRequest.UserCoinRequest;
import com.ralrazo.request.UserCoinRequest.UserCoinRequestParams;
import com.ralrazo.request.UserCoinRequest.UserCoinResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class GoldCoinSumHandler extends BaseGameHandler {

	@Override
	public int getAction() {
		return 1101;
	}

	@Override
	public void handle(BaseGameParams params, final GameCallback callback) {
		requestGoldCoinSum((GetGoldCoinSumParams) params, new CoinSumCallback() {

			@Override
			public void onSuccess(GetGoldCoinSumResult result) {
				callback.onResult(result);
			}

			@Override
			public void onFail(RequestResult result) {
				// Failures still go through onResult, so the game side gets one callback either
				// way, with the status copied from the failed request result.
				callback.onResult(new GameRequestFailResult().setStatus(result));
			}
		});
	}

	@Override
	public GetGoldCoinSumParams parseParams(String gameParamsJson) {
		GetGoldCoinSumParams initParams = gson.fromJson(gameParamsJson, GetGoldCoinSumParams.class);
		return initParams;
	}
	
	public void requestGoldCoinSum(GetGoldCoinSumParams params, final CoinSumCallback callback){
		UserCoinRequest userCoinRequest = new UserCoinRequest();
		UserCoinRequestParams userCoinRequestParams = new UserCoinRequestParams();
		userCoinRequest.requestBackground(userCoinRequestParams, new UserCoinRequest.UserCoinOnResponseListener() {
			
			@Override
			public void onRequestSuccess(UserCoinResult cacheResult) {
				// Only status and response.count reach callers; everything else in the coin
				// response is dropped when building this result.
				GetGoldCoinSumResult getGoldCoinSumResult = new GetGoldCoinSumResult();
				getGoldCoinSumResult.status = cacheResult.status;
				getGoldCoinSumResult.goldCoinSum = cacheResult.response.count;
				callback.onSuccess(getGoldCoinSumResult);
			}
			
			@Override
			public void onRequestFail(UserCoinResult cacheResult) {
				callback.onFail(cacheResult);
			}
		});
	}
}
