/*
 * Loads a user's home page of profile and posts with a GET. The address depends on the login state
 * at construction, and loadResponse parses the reply into the UserHomeResult made there. The typed
 * overloads take paging and id parameters, and UserHomeOnResponseListener turns completion into
 * typed success and failure callbacks.
 */
package com.ralrazo.request.UserHomeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import nordaria.account.AccountManager;

public class UserHomeRequest extends BaseRequest {
    public static final String URL_UNLOGIN = "https://app-server.example/api/home";
    public static final String URL_LOGIN = "https://app-server.example/api/user/home";

    public UserHomeRequest() {
        // The login state is read only once, here, so an instance built before sign-in keeps
        // URL_UNLOGIN. Create a new request after the state changes.
        url = AccountManager.getInstance().isLoggedIn() ? URL_LOGIN : URL_UNLOGIN;
        this.result = new UserHomeResult();
        // GET
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserHomeResult();
    }

    /**
     * Stores the parsed user, items and hasNext on the result created in the constructor.
     */
    @Override
    public void loadResponse(String jsonResponse) {
        ((UserHomeResult) this.result).response = (UserHomeResult.Response) fromJson(jsonResponse, UserHomeResult.Response.class);
    }

    public UserHomeResult request(UserHomeRequestParams requestParams) {
        return (UserHomeResult) super.request(requestParams);
    }

    public boolean requestBackground(UserHomeRequestParams requestParams, UserHomeOnResponseListener onResponseListener) {
        // Returns false without calling the base class when checkParams rejects the parameters, so
        // no listener call follows.
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class UserHomeOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestState, Result requestResult) {
            // Both callbacks get the same object, cast to UserHomeResult, and null passes through.
            if (requestState) {
                onRequestSuccess((UserHomeResult) requestResult);
            } else {
                onRequestFail((UserHomeResult) requestResult);
            }
        }

        public abstract void onRequestSuccess(UserHomeResult requestResult);

        public abstract void onRequestFail(UserHomeResult requestResult);
    }
}
