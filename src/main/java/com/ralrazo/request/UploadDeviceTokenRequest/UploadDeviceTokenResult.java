/*
 * Typed result; its Response declares no fields to fill from the reply.
 */
package com.ralrazo.request.UploadDeviceTokenRequest;

import com.ralrazo.request.RequestResult;

public class UploadDeviceTokenResult extends RequestResult {
    public Response response;

    public static class Response {
    }
}
