/*
 * Lists the likes on one pet photo page by page, choosing the logged-in or anonymous endpoint at
 * construction. Callers build PetPhotoLikeListRequestParams with id, page and pageSize. They then
 * call request for a typed PetPhotoLikeListResult, or requestBackground with a
 * PetPhotoLikeListOnResponseListener. In both paths the base class performs the call, and
 * loadResponse turns the JSON body into PetPhotoLikeListResult.Response.
 */
package com.ralrazo.request.PetPhotoLikeListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import nordaria.account.AccountManager;

public class PetPhotoLikeListRequest extends BaseRequest {
    public static final String URL_LOGIN = "https://api.example/api/user/pet/photo/like";//已登陆的连接
    public static final String URL_UNLOGIN = "https://api.example/api/pet/photo/like";//未登陆的连接

    public PetPhotoLikeListRequest() {
        super();
        url = AccountManager.getInstance().isLoggedIn() ? URL_LOGIN : URL_UNLOGIN;//是否已登陆
        result = new PetPhotoLikeListResult();//初始化返回类
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetPhotoLikeListResult();
    }

    @Override
    public void loadResponse(String responseResult) {
        ((PetPhotoLikeListResult) result).response = (PetPhotoLikeListResult.Response) fromJson(responseResult, PetPhotoLikeListResult.Response.class);
    }

    public PetPhotoLikeListResult request(final PetPhotoLikeListRequestParams requestParams) {
        return (PetPhotoLikeListResult) super.request(requestParams);
    }

    public boolean requestBackground(final PetPhotoLikeListRequestParams requestParams, PetPhotoLikeListOnResponseListener onResponseListener) {
        // An incomplete parameter set returns false at once, without reaching the base class.
        if(!requestParams.checkParams()){
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    //封装的 onResponseListener 在接口中onComplete被调用后 按照请求是否成功分别调用对应函数
    public abstract static class PetPhotoLikeListOnResponseListener extends OnResponseListener {
        /**
         * Routes by isSuccess alone. Both branches cast the result to PetPhotoLikeListResult, so a
         * result of any other type would throw ClassCastException.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((PetPhotoLikeListResult)result);
            }else{
                onRequestFail((PetPhotoLikeListResult)result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoLikeListResult result);

        public abstract void onRequestFail(PetPhotoLikeListResult result);
    }
}
