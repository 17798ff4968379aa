/*
 * Typed reply of the photo upload; response stays null until loadResponse fills it.
 */
package com.ralrazo.request.PetPhotoUploadRequest;

import com.ralrazo.request.RequestResult;

public class PetPhotoUploadResult extends RequestResult {
    public Response response;

    public static class Response {
        public String msg;
    }
}
