/*
 * Parsed count reply: @SerializedName maps the JSON key rest onto the field rest_, while freeCount
 * matches by name.
 */
package com.ralrazo.request.AwardCountRequest;

import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

public class AwardCountResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public int freeCount;
        @SerializedName("rest")
        public int rest_;
    }
}
