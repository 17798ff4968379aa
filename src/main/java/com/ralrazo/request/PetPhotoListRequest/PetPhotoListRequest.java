/*
 * Lists pet photos in pages. Unlike the other photo requests, it uses a single endpoint whatever
 * the login state. Callers fill PetPhotoListRequestParams and call either request, which returns a
 * PetPhotoListResult, or requestBackground with a PetPhotoListOnResponseListener. In both paths
 * the base class runs the call and loadResponse parses the JSON body into
 * PetPhotoListResult.Response on the stored result.
 */
package com.ralrazo.request.PetPhotoListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PetPhotoListRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/user/pet/photo";//无论是否已登陆的连接

    public PetPhotoListRequest() {
        super();
        url = URL;//无论是否已登陆
        result = new PetPhotoListResult();//初始化返回类
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetPhotoListResult();
    }

    @Override
    public void loadResponse(String responseResult) {
        ((PetPhotoListResult) result).response = (PetPhotoListResult.Response) fromJson(responseResult, PetPhotoListResult.Response.class);
    }

    public PetPhotoListResult request(final PetPhotoListRequestParams requestParams) {
        return (PetPhotoListResult) super.request(requestParams);
    }

    public boolean requestBackground(final PetPhotoListRequestParams requestParams, PetPhotoListOnResponseListener onResponseListener) {
        // Returns false without sending when the required parameters are not satisfied.
        if(!requestParams.checkParams()){
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    //封装的 onResponseListener 在接口中onComplete被调用后 按照请求是否成功分别调用对应函数
    public abstract static class PetPhotoListOnResponseListener extends OnResponseListener {
        /**
         * Dispatches by isSuccess and casts to PetPhotoListResult, so subclasses only implement
         * the two typed callbacks.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((PetPhotoListResult)result);
            }else{
                onRequestFail((PetPhotoListResult)result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoListResult result);

        public abstract void onRequestFail(PetPhotoListResult result);
    }
}
