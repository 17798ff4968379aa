/*
 * Handles game action 201 by loading the equipment category list in the background and answering
 * the game callback. handle casts the parsed params and passes an adapter callback to
 * requestEquipmentCategory. On success the response items are converted into the game protocol's
 * result type. On failure the request status is wrapped in a GameRequestFailResult.
 */
package nordaria.equipment2;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.GetEquipmentCategory.GetEquipmentCategoryParams;
import com.ralrazo.game.protocol.GetEquipmentCategory.GetEquipmentCategoryResult;
import com.ralrazo.request.EquipmentCategoryRequest.EquipmentCategoryRequest;
import com.ralrazo.request.EquipmentCategoryRequest.EquipmentCategoryRequestParams;
import com.ralrazo.request.EquipmentCategoryRequest.EquipmentCategoryResult;
import com.ralrazo.request.RequestResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class EquipmentCategoryRequestHandler extends BaseGameHandler {
    @Override
    public int getAction() {
        return 201;
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        // The cast requires the GetEquipmentCategoryParams built by parseParams; any other params
        // type throws ClassCastException.
        requestEquipmentCategory((GetEquipmentCategoryParams) params, new EquipmentCategoryCallback() {
            @Override
            public void onRequestFailed(RequestResult result) {
                // The fail result returned by the chained setStatus call is what the game callback
                // receives.
                callback.onResult(new GameRequestFailResult().setStatus(result));
            }

            @Override
            public void onEquipmentCategoryLoaded(GetEquipmentCategoryResult result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public GetEquipmentCategoryParams parseParams(String json) {
        return gson.fromJson(json, GetEquipmentCategoryParams.class);
    }

    public void requestEquipmentCategory(GetEquipmentCategoryParams params, final EquipmentCategoryCallback listener) {
        EquipmentCategoryRequestParams params2 = new EquipmentCategoryRequestParams();
        EquipmentCategoryRequest request = new EquipmentCategoryRequest();
        request.requestBackground(params2, new EquipmentCategoryRequest.EquipmentCategoryOnResponseListener() {
            @Override
            public void onRequestFail(EquipmentCategoryResult response) {
                listener.onRequestFailed(response);
            }
            
            @Override
            public void onRequestSuccess(EquipmentCategoryResult response) {
                // re-serialize the response items into the game protocol's category type
                Type categoryType = new TypeToken<ArrayList<GetEquipmentCategoryResult.SubArray>>() {}.getType();
                // The JSON round trip copies fields by matching names; JSON fields with no match
                // are dropped and unmatched target fields keep their defaults.
                ArrayList<GetEquipmentCategoryResult.SubArray> category = gson.fromJson(gson.toJson(response.response.items), categoryType);
                GetEquipmentCategoryResult result = new GetEquipmentCategoryResult();
                result.subArray = category;
                // The original response status is carried over so the game sees it alongside the
                // list.
                result.status = response.status;
                listener.onEquipmentCategoryLoaded(result);
            }
        });
    }
}
