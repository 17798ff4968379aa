/*
 * Typed reply of the order report; its Response class declares no fields.
 */
package com.ralrazo.request.ReportOrderResultRequest;

import com.ralrazo.request.RequestResult;

public class ReportOrderResultResult extends RequestResult {
    public Response response;

    public static class Response {
    }
}
