package nordaria.equipment;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.GetEquipmentList.GetEquipmentListParams;
import com.ralrazo.game.protocol.GetEquipmentList.GetEquipmentListResult;
import com.ralrazo.request.EquipmentListRequest.EquipmentListRequest;
import com.ralrazo.request.EquipmentListRequest.EquipmentListRequestParams;
import com.ralrazo.request.EquipmentListRequest.EquipmentListResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import java.util.ArrayList;

/**
 * The shop's equipment of a category, a page, for the game.
 */
public class GetEquipmentListHandler extends BaseGameHandler {
    @Override
    public int getAction() {
        return 202;
    }

    @Override
    public GetEquipmentListParams parseParams(String params) {
        return gson.fromJson(params, GetEquipmentListParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        GetEquipmentListParams listParams = (GetEquipmentListParams) params;
        EquipmentListRequestParams requestParams = new EquipmentListRequestParams()
                .setCateId(listParams.cateId + "")
                .setPage(listParams.page + "")
                .setPageSize(listParams.pageSize + "");
        new EquipmentListRequest().requestBackground(requestParams, new EquipmentListRequest.EquipmentListOnResponseListener() {
            @Override
            public void onRequestSuccess(EquipmentListResult result) {
                GetEquipmentListResult listResult = new GetEquipmentListResult();
                listResult.subArray = gson.fromJson(gson.toJson(result.response.items), new TypeToken<ArrayList<GetEquipmentListResult.SubArray>>(){}.getType());
                listResult.status = result.status;
                callback.onResult(listResult);
            }

            @Override
            public void onRequestFail(EquipmentListResult result) {
                callback.onResult(new GameRequestFailResult().setStatus(result));
            }
        });
    }
}
