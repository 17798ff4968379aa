/*
 * Holds one HTTP response: its status code, body text and the RequestInfo of the call that
 * produced it.
 */
package com.pingplusplus.android;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class HttpResponse2 {
    public String responseBody;
    /**
     * 返回的状态码.
     */
    public int statusCode;
    /**
     * 请求信息.
     */
    public RequestInfo requestInfo;

    public HttpResponse2(
            int statusCode,
            String responseBody,
            Map<String, ? extends List<String>> responseHeaders,
            RequestInfo requestInfo) {
        // A null body is rejected with an exception before any field is set; statusCode and
        // requestInfo are taken as given.
        Intrinsics.checkParameterIsNotNull(responseBody, "responseBody");

        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.requestInfo = requestInfo;
    }
}
