/*
 * Needs no query values and no body, so the constructor registers nothing.
 */
package com.ralrazo.request.UserCoinRequest;

import com.ralrazo.request.RequestParams;

public class UserCoinRequestParams extends RequestParams {

    public UserCoinRequestParams(){

    }

}
