/*
 * Holds the parsed upload reply, whose only field is the returned url.
 */
package com.ralrazo.request.AvatarUploadRequest;

import com.ralrazo.request.RequestResult;

public class AvatarUploadResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public String url;
    }

}
