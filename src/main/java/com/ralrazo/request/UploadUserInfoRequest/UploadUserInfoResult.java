/*
 * Holds the profile-upload reply. Response has no fields, so no values from the body are kept.
 */
package com.ralrazo.request.UploadUserInfoRequest;

import com.ralrazo.request.RequestResult;

public class UploadUserInfoResult extends RequestResult {
    public Response response;

    public static class Response{

    }
}
