/*
 * Typed result whose Response has no fields for reply values.
 */
package com.ralrazo.request.UploadEquipmentRequest;

import com.ralrazo.request.RequestResult;

public class UploadEquipmentResult extends RequestResult {
    public Response response;

    public static class Response {
    }
}
