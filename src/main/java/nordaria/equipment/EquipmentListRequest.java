/*
 * Serves game action 203 by fetching one page of equipment list items in the background and
 * passing the outcome to a GameCallback. parseParams turns the JSON argument into list parameters.
 * handle casts those parameters back and calls requestEquipmentList, which sends the page and page
 * size as strings. On success, the response items are converted into the protocol's result type.
 * On failure, the request result is wrapped in a GameRequestFailResult, so the callback receives a
 * single result object either way.
 */
package nordaria.equipment;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.GetUserEquipmentList.GetUserEquipmentListParams;
import com.ralrazo.game.protocol.GetUserEquipmentList.GetUserEquipmentListResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.UserEquipmentListRequest.UserEquipmentListRequest;
import com.ralrazo.request.UserEquipmentListRequest.UserEquipmentListRequestParams;
import com.ralrazo.request.UserEquipmentListRequest.UserEquipmentListResult;
import com.google.gson.reflect.TypeToken;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import java.util.ArrayList;

public class EquipmentListRequest extends BaseGameHandler {
    @Override
    public int getAction() {
        return 203;
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        // The cast expects the GetUserEquipmentListParams that parseParams produces; any other
        // type throws ClassCastException.
        requestEquipmentList((GetUserEquipmentListParams) params, new EquipmentListCallback() {
            @Override
            public void onSuccess(GetUserEquipmentListResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFail(RequestResult requestResult) {
                callback.onResult(new GameRequestFailResult().setStatus(requestResult));
            }
        });
    }

    @Override
    public GetUserEquipmentListParams parseParams(String params) {
        // Uses the gson instance inherited from BaseGameHandler.
        return gson.fromJson(params, GetUserEquipmentListParams.class);
    }

    public void requestEquipmentList(GetUserEquipmentListParams params, final EquipmentListCallback callback) {
        final UserEquipmentListRequest request = new UserEquipmentListRequest();
        request.disableVolleyCache();

        UserEquipmentListRequestParams requestParams = new UserEquipmentListRequestParams();
        // Numbers are sent as decimal strings, so page 2 becomes "2".
        requestParams.setPage(params.page + "");
        requestParams.setPageSize(params.pageSize + "");

        request.requestBackground(requestParams, new UserEquipmentListRequest.UserEquipmentListOnResponseListener() {
            @Override
            public void onRequestFail(UserEquipmentListResult result) {
                callback.onFail(result);
            }

            @Override
            public void onRequestSuccess(UserEquipmentListResult result) {
                // Round-trips the items through JSON to turn them into SubArray objects, matching
                // fields by their JSON names across the two types.
                ArrayList<GetUserEquipmentListResult.SubArray> subArrays = gson.fromJson(gson.toJson(result.response.items), new TypeToken<ArrayList<GetUserEquipmentListResult.SubArray>>(){}.getType());
                GetUserEquipmentListResult resultResult = new GetUserEquipmentListResult();
                resultResult.subArray = subArrays;
                resultResult.status = result.status;
                callback.onSuccess(resultResult);
            }
        });
    }

}
