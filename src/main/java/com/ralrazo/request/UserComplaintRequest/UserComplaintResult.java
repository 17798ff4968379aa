/*
 * Carries the complaint reply, and the only value it keeps is the msg string parsed by
 * loadResponse.
 */
package com.ralrazo.request.UserComplaintRequest;

import com.ralrazo.request.RequestResult;

public class UserComplaintResult extends RequestResult {
    public Response response;

    public static class Response{
        public String msg;
    }
}
