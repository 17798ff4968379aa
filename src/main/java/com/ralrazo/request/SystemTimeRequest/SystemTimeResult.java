/*
 * Typed result whose response carries one long timestamp parsed from the reply.
 */
package com.ralrazo.request.SystemTimeRequest;

import com.ralrazo.request.RequestResult;

public class SystemTimeResult extends RequestResult {
    public Response response;

    public static class Response {
        public long timestamp;
    }
}
