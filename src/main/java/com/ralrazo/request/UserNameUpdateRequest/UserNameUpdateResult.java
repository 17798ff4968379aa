/*
 * Holds the username update reply, whose Response.msg is filled by
 * UserNameUpdateRequest.loadResponse.
 */
package com.ralrazo.request.UserNameUpdateRequest;

import com.ralrazo.request.RequestResult;

public class UserNameUpdateResult extends RequestResult {

    public static class Response{
        public String msg;
    }

    public Response response;
}
