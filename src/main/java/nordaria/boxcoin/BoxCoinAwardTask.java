/*
 * Handles game action 1109 by sending a background award request and turning its reply into a
 * ReveivingBoxCoinResult. handle casts the parsed parameters and calls requestBoxCoin with a
 * callback. That callback forwards a success result unchanged and wraps a failure in a
 * GameRequestFailResult, so the GameCallback gets one result either way. requestBoxCoin copies
 * four fields from the game parameters into the request body, then maps each returned prize item
 * into the game-side item type.
 */
package nordaria.boxcoin;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.ReveivingBoxCoin.ReveivingBoxCoinParams;
import com.ralrazo.game.protocol.ReveivingBoxCoin.ReveivingBoxCoinResult;
import com.ralrazo.request.AwardRequest.AwardRequest;
import com.ralrazo.request.AwardRequest.AwardRequestParams;
import com.ralrazo.request.AwardRequest.AwardResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.UrlConst;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import java.util.ArrayList;

public class BoxCoinAwardTask extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1109;
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        // The cast relies on the caller passing the object built by parseParams; any other
        // BaseGameParams subclass throws ClassCastException here.
        ReveivingBoxCoinParams p = (ReveivingBoxCoinParams) params;
        requestBoxCoin(p, new BoxCoinCallback() {
            @Override
            public void onSuccess(ReveivingBoxCoinResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFail(RequestResult result) {
                // The request's failure status is copied into a protocol fail result, so the game
                // side receives the same callback shape as on success.
                GameRequestFailResult f = new GameRequestFailResult().setStatus(result);
                callback.onResult(f);
            }
        });
    }

    @Override
    public ReveivingBoxCoinParams parseParams(String params) {
        return gson.fromJson(params, ReveivingBoxCoinParams.class);
    }

    /**
     * 领取奖励
     *
     * @param params
     * @param callback
     */
    public void requestBoxCoin(ReveivingBoxCoinParams params, final BoxCoinCallback callback) {
        final AwardRequest request = new AwardRequest();
        request.disableVolleyCache();
        // The award URL is derived from the request's own default URL together with the "joyAward"
        // name.
        request.setUrl(UrlConst.getAwardUrl(request.getUrl(), "joyAward"));
        // needLogin is an int flag: only the value 1 turns auto-login on, and 0 or any other value
        // leaves it off.
        request.setAutoLogin(params.needLogin == 1);
        AwardRequestParams p = new AwardRequestParams();
        p.jsonPostParams.startTime = params.startTime;
        p.jsonPostParams.comfortable = params.comfortable;
        p.jsonPostParams.accelerationTime = params.accelerationTime;
        p.jsonPostParams.useKey = params.useKey;
        request.requestBackground(p, new AwardRequest.AwardOnResponseListener() {

            @Override
            public void onRequestFail(AwardResult result) {
                callback.onFail(result);
            }

            @Override
            public void onRequestSuccess(AwardResult result) {
                ReveivingBoxCoinResult reveivingBoxCoinResult = new ReveivingBoxCoinResult();
                reveivingBoxCoinResult.status = result.status;
                reveivingBoxCoinResult.items = new ArrayList<ReveivingBoxCoinResult.Items>();
                reveivingBoxCoinResult.errorCode = result.errCode;
                reveivingBoxCoinResult.errorMessage = result.errorMessage;

                // Iterates result.response.items directly, so on success the response and its item
                // list must be present.
                for (AwardResult.Response.Items i : result.response.items) {
                    ReveivingBoxCoinResult.Items l = reveivingBoxCoinResult.new Items();
                    l.createTime = i.createTime;
                    l.prizeType = i.prizeType;
                    // prizeValue arrives as a string and is parsed to int here; a non-numeric
                    // value such as "10a" makes Integer.parseInt throw NumberFormatException
                    // before onSuccess runs.
                    l.prizeValue = Integer.parseInt(i.prizeValue);
                    reveivingBoxCoinResult.items.add(l);
                }
                callback.onSuccess(reveivingBoxCoinResult);

            }
        });

    }
}
