/*
 * Fetches the detail of one pet photo by id. The constructor picks the logged-in or anonymous
 * endpoint from the current login state. Callers pass PetPhotoDetailRequestParams to the blocking
 * request or to requestBackground. The base class runs the call and hands the body to
 * loadResponse, which parses it into the response of a PetPhotoDetailResult. Because url is set
 * only once, in the constructor, a login or logout afterwards has no effect until a new instance
 * is built.
 */
package com.ralrazo.request.PetPhotoDetailRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import nordaria.account.AccountManager;

public class PetPhotoDetailRequest extends BaseRequest {
    public static final String URL_LOGIN = "https://api.example/api/user/pet/photo/detail";//已登陆的连接
    public static final String URL_UNLOGIN = "https://api.example/api/pet/photo/detail";//未登陆的连接

    public PetPhotoDetailRequest() {
        super();
        url = AccountManager.getInstance().isLoggedIn() ? URL_LOGIN : URL_UNLOGIN;//是否已登陆
        result = new PetPhotoDetailResult();//初始化返回类
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetPhotoDetailResult();
    }

    @Override
    public void loadResponse(String responseResult) {
        ((PetPhotoDetailResult) result).response = (PetPhotoDetailResult.Response) fromJson(responseResult, PetPhotoDetailResult.Response.class);
    }

    /**
     * This is the blocking call. The cast relies on the base class returning the
     * PetPhotoDetailResult type this class creates.
     */
    public PetPhotoDetailResult request(final PetPhotoDetailRequestParams requestParams) {
        return (PetPhotoDetailResult) super.request(requestParams);
    }

    public boolean requestBackground(final PetPhotoDetailRequestParams requestParams, PetPhotoDetailOnResponseListener onResponseListener) {
        // If the parameter check fails, the call ends here with false and the listener is never
        // invoked.
        if(!requestParams.checkParams()){
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    //封装的 onResponseListener 在接口中onComplete被调用后 按照请求是否成功分别调用对应函数
    public abstract static class PetPhotoDetailOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((PetPhotoDetailResult) result);
            }else{
                onRequestFail((PetPhotoDetailResult) result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoDetailResult result);

        public abstract void onRequestFail(PetPhotoDetailResult result);
    }
}
