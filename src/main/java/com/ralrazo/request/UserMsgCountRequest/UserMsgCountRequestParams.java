/*
 * Adds no required keys or values, since this class registers no parameters.
 */
package com.ralrazo.request.UserMsgCountRequest;

import com.ralrazo.request.RequestParams;

public class UserMsgCountRequestParams extends RequestParams {

    public UserMsgCountRequestParams(){

    }
}
