/*
 * Typed reply of the push switch query, whose response carries the pushForecast and pushAdInfo
 * flags and stays null until loadResponse fills it.
 */
package com.ralrazo.request.QueryPushSwitchRequest;

import com.ralrazo.request.RequestResult;

public class QueryPushSwitchResult extends RequestResult {
    public Response response;

    public static class Response {
        public boolean pushForecast;
        public boolean pushAdInfo;
    }
}
