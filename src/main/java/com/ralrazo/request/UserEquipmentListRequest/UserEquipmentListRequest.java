/*
 * Fetches one page of the user's equipment with a GET. The constructor fixes the address, the
 * method code and an empty UserEquipmentListResult, and loadResponse parses the reply into that
 * result's item list. The typed overloads pass paging parameters to the base class, and
 * UserEquipmentListOnResponseListener converts completion into typed success and failure calls.
 */
package com.ralrazo.request.UserEquipmentListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserEquipmentListRequest extends BaseRequest {
    public static final String URL = "https://app-server.example/api/user/equipment";

    public UserEquipmentListRequest(){
        url = URL;
        // loadResponse casts this field, so replacing it with another result type would break
        // parsing.
        this.result = new UserEquipmentListResult();
        // GET
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserEquipmentListResult();
    }

    /**
     * Replaces the whole response on each reply, so items from an earlier page are not merged in.
     */
    @Override
    public void loadResponse(String jsonResponse) {
        ((UserEquipmentListResult) this.result).response = (UserEquipmentListResult.Response) fromJson(jsonResponse, UserEquipmentListResult.Response.class);
    }

    public UserEquipmentListResult request(UserEquipmentListRequestParams requestParams) {
        return (UserEquipmentListResult) super.request(requestParams);
    }

    public boolean requestBackground(UserEquipmentListRequestParams requestParams, UserEquipmentListOnResponseListener onResponseListener) {
        // If pageSize or page is missing the check can reject the call, which then returns false
        // without reaching the base class.
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class UserEquipmentListOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestState, Result requestResult) {
            // The result is cast to UserEquipmentListResult before dispatch, and a null result
            // stays null.
            if(requestState){
                onRequestSuccess((UserEquipmentListResult)requestResult);
            }else{
                onRequestFail((UserEquipmentListResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(UserEquipmentListResult requestResult);

        public abstract void onRequestFail(UserEquipmentListResult requestResult);
    }
}
