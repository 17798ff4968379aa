/*
 * Typed result whose response holds the reply's expires and userId numbers and its tqToken string.
 */
package com.ralrazo.request.UpdateTokenRequest;

import com.ralrazo.request.RequestResult;

public class UpdateTokenResult extends RequestResult {
    public Response response;

    public static class Response {
        public long expires;
        public String tqToken;
        public long userId;
    }
}
