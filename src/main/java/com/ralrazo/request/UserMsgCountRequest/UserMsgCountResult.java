/*
 * Holds the message count reply, which UserMsgCountRequest.loadResponse parses into response.
 */
package com.ralrazo.request.UserMsgCountRequest;

import com.ralrazo.request.RequestResult;

public class UserMsgCountResult extends RequestResult {
    public static class Response{
        public int count;
    }

    public Response response;
}
