/*
 * Serves a game action by fetching an award count in the background and relaying it to the game
 * callback. handle casts the generic params, calls requestAwardCount, and adapts that method's
 * AwardCountCallback results. A success passes the converted GetAwardCountResult straight through,
 * and a failure is wrapped in a GameRequestFailResult that carries the request status. parseParams
 * builds the params from JSON with the inherited gson, and getAction returns the action number
 * this handler answers.
 */
package nordaria.award;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.GetAwardCount.GetAwardCountParams;
import com.ralrazo.game.protocol.GetAwardCount.GetAwardCountResult;
import com.ralrazo.request.AwardCountRequest.AwardCountRequest;
import com.ralrazo.request.AwardCountRequest.AwardCountRequestParams;
import com.ralrazo.request.AwardCountRequest.AwardCountResult;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.UrlConst;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class AwardCountHandler extends BaseGameHandler {
    @Override
    public void handle(BaseGameParams baseGameParams, final GameCallback gameCallback) {
        // The cast expects params of the type parseParams produces; any other BaseGameParams
        // subtype throws ClassCastException here.
        requestAwardCount((GetAwardCountParams) baseGameParams, new AwardCountCallback() {
            @Override
            public void onRequestSuccess(GetAwardCountResult getAwardCountResult) {
                gameCallback.onResult(getAwardCountResult);
            }

            @Override
            public void onRequestFail(RequestResult requestResult) {
                gameCallback.onResult(new GameRequestFailResult().setStatus(requestResult));
            }
        });
    }

    public void requestAwardCount(GetAwardCountParams getAwardCountParams, final AwardCountCallback awardCountCallback) {
        BaseRequest awardCountRequest = new AwardCountRequest();
        // The request's own URL is passed through UrlConst.getAwardUrl with a fixed key before
        // sending. The request is sent with a freshly built AwardCountRequestParams, so the
        // incoming getAwardCountParams never reaches it.
        awardCountRequest.setUrl(UrlConst.getAwardUrl(awardCountRequest.getUrl(), "joyAward"))
                .requestBackground(new AwardCountRequestParams(), new AwardCountRequest.AwardCountOnResponseListener() {
            @Override
            public void onRequestFail(AwardCountResult awardCountResult) {
                awardCountCallback.onRequestFail(awardCountResult);
            }

            @Override
            public void onRequestSuccess(AwardCountResult awardCountResult) {
                // Only the rest_ field of the response is copied. A null result or a missing
                // response counts as a failure and is reported with a null request result.
                if (awardCountResult != null && awardCountResult.response != null) {
                    GetAwardCountResult getAwardCountResult = new GetAwardCountResult();
                    getAwardCountResult.rest = awardCountResult.response.rest_;
                    awardCountCallback.onRequestSuccess(getAwardCountResult);
                    return;
                }
                awardCountCallback.onRequestFail(null);
            }
        });
    }

    @Override
    public GetAwardCountParams parseParams(String str) {
        return gson.fromJson(str, GetAwardCountParams.class);
    }

    @Override
    public int getAction() {
        return 1111;
    }
}
