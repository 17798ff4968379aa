/*
 * Holds the version check reply: the version name and whether an update is needed, which is false
 * on a newly built Response.
 */
package com.ralrazo.request.GameVersionCheckRequest;

import com.ralrazo.request.RequestResult;

public class GameVersionCheckResult extends RequestResult {

    public Response response;

    public static class Response {
        public String zipVerName;
        public boolean needUpdate;
    }
}
