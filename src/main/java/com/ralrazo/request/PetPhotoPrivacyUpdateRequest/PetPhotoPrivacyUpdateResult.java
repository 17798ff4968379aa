/*
 * Typed reply of the privacy update; response stays null until loadResponse fills it.
 */
package com.ralrazo.request.PetPhotoPrivacyUpdateRequest;

import com.ralrazo.request.RequestResult;

public class PetPhotoPrivacyUpdateResult extends RequestResult {
    public Response response;

    public static class Response {
        public String msg;
    }
}
