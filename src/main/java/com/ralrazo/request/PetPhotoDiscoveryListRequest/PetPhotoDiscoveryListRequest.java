/*
 * Loads one page of the pet photo discovery feed, with the endpoint chosen from the login state at
 * construction. PetPhotoDiscoveryListRequestParams supplies page and pageSize. The base class runs
 * the call and hands the body to loadResponse, which parses it into
 * PetPhotoDiscoveryListResult.Response. Callers use either the blocking request, which returns the
 * typed result, or requestBackground with a PetPhotoDiscoveryListOnResponseListener, whose
 * onComplete splits the outcome into success and failure callbacks.
 */
package com.ralrazo.request.PetPhotoDiscoveryListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import nordaria.account.AccountManager;

public class PetPhotoDiscoveryListRequest extends BaseRequest {
    public static final String URL_LOGIN = "https://api.example/api/user/pet/photo/discovery";//已登陆的连接
    public static final String URL_UNLOGIN = "https://api.example/api/pet/photo/discovery";//未登陆的连接

    public PetPhotoDiscoveryListRequest() {
        super();
        url = AccountManager.getInstance().isLoggedIn() ? URL_LOGIN : URL_UNLOGIN;//是否已登陆
        result = new PetPhotoDiscoveryListResult();//初始化返回类
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetPhotoDiscoveryListResult();
    }

    /**
     * Replaces the response on the result object the constructor stored. The cast requires that
     * field to still hold a PetPhotoDiscoveryListResult.
     */
    @Override
    public void loadResponse(String responseResult) {
        ((PetPhotoDiscoveryListResult) result).response = (PetPhotoDiscoveryListResult.Response) fromJson(responseResult, PetPhotoDiscoveryListResult.Response.class);
    }

    public PetPhotoDiscoveryListResult request(final PetPhotoDiscoveryListRequestParams requestParams) {
        return (PetPhotoDiscoveryListResult) super.request(requestParams);
    }

    public boolean requestBackground(final PetPhotoDiscoveryListRequestParams requestParams, PetPhotoDiscoveryListOnResponseListener onResponseListener) {
        // If the parameter check fails, this returns false before anything is sent, and there is
        // no listener callback.
        if(!requestParams.checkParams()){
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    //封装的 onResponseListener 在接口中onComplete被调用后 按照请求是否成功分别调用对应函数
    public abstract static class PetPhotoDiscoveryListOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((PetPhotoDiscoveryListResult)result);
            }else{
                onRequestFail((PetPhotoDiscoveryListResult)result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoDiscoveryListResult result);

        public abstract void onRequestFail(PetPhotoDiscoveryListResult result);
    }
}
