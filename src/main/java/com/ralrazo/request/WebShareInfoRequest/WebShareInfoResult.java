/*
 * Holds a share-info reply whose Response carries an icon, title, text and url as strings;
 * WebShareInfoRequest.loadResponse fills it.
 */
package com.ralrazo.request.WebShareInfoRequest;

import com.ralrazo.request.RequestResult;

public class WebShareInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        public String icon;
        public String title;
        public String text;
        public String url;
    }
}
