/*
 * Typed result whose response holds the recordId parsed from the reply.
 */
package com.ralrazo.request.SmsCodeRequest;

import com.ralrazo.request.RequestResult;

public class SmsCodeResult extends RequestResult {
    public Response response;

    public static class Response {
        public String recordId;
    }
}
