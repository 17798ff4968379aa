/*
 * Carries the coin reply. response is null until loadResponse assigns the parsed object.
 */
package com.ralrazo.request.UserCoinRequest;

import com.ralrazo.request.RequestResult;

public class UserCoinResult extends RequestResult {
    public Response response;

    public static class Response{
        public int count;
    }
}
