/*
 * Handles game action 204, buying equipment items through a background order request. handle
 * forwards the outcome to the GameCallback and wraps failures in a GameRequestFailResult.
 * requestBuyEquipment checks connectivity first. It then re-encodes the game item list into the
 * order request's item type with a JSON round trip, and on success reports only the status and the
 * returned coin count.
 */
package nordaria.buyequipment;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.BuyEquipment.BuyEquipmentParams;
import com.ralrazo.game.protocol.BuyEquipment.BuyEquipmentResult;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.request.EquipmentOrderRequest.EquipmentOrderRequest;
import com.ralrazo.request.EquipmentOrderRequest.EquipmentOrderRequestParams;
import com.ralrazo.request.EquipmentOrderRequest.EquipmentOrderResult;
import com.ralrazo.request.RequestResult;
import com.google.gson.reflect.TypeToken;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.weather2.HttpToolKit;

import java.util.ArrayList;

public class BuyEquipmentTask extends BaseGameHandler {

    @Override
    public int getAction() {
        return 204;
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        BuyEquipmentParams p = (BuyEquipmentParams) params;
        requestBuyEquipment(p, new BuyEquipmentCallback() {
            @Override
            public void onSuccess(BuyEquipmentResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFail(RequestResult result) {
                // When the device is offline, result is null here, because requestBuyEquipment
                // reports that failure with null; setStatus then receives null.
                GameRequestFailResult f = new GameRequestFailResult().setStatus(result);
                callback.onResult(f);
            }
        });
    }

    @Override
    public BuyEquipmentParams parseParams(String params) {
        return gson.fromJson(params, BuyEquipmentParams.class);
    }

    /**
     * 购买道具，无网络时直接回调失败
     * @param params
     * @param callback
     */
    public void requestBuyEquipment(BuyEquipmentParams params, final BuyEquipmentCallback callback) {
        // With no network the callback fires at once on the calling thread with a null result, and
        // no request is built.
        if (!HttpToolKit.isNetworkAvailable(CalendarApp.appContext)) {
            callback.onFail(null);
            return;
        }

        // Serializing the game items and parsing them back as the order request's item class
        // copies fields with matching names between two unrelated types; Gson drops fields whose
        // names don't match.
        String json = gson.toJson(params.items);

        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build a list of Items rather than a list of maps.
        TypeToken<ArrayList<EquipmentOrderRequestParams.JsonPostParams.Items>> token = new TypeToken<ArrayList<EquipmentOrderRequestParams.JsonPostParams.Items>>() {

        };
        ArrayList<EquipmentOrderRequestParams.JsonPostParams.Items> items = gson.fromJson(json, token.getType());
        EquipmentOrderRequest request = new EquipmentOrderRequest();
        request.setAutoLogin(params.needLogin == 1);
        request.disableVolleyCache();

        EquipmentOrderRequestParams p = new EquipmentOrderRequestParams();
        p.jsonPostParams.items = items;

        request.requestBackground(p, new EquipmentOrderRequest.EquipmentOrderOnResponseListener() {

            @Override
            public void onRequestFail(EquipmentOrderResult result) {
                callback.onFail(result);
            }

            @Override
            public void onRequestSuccess(EquipmentOrderResult result) {
                BuyEquipmentResult buyEquipmentResult = new BuyEquipmentResult();
                buyEquipmentResult.status = result.status;
                // Only status and coinNumber are carried over, and the response object must be
                // present on success.
                buyEquipmentResult.coinNumber = result.response.coinNumber;
                callback.onSuccess(buyEquipmentResult);
            }
        });
    }
}
