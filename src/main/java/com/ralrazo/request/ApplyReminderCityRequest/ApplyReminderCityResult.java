/*
 * Empty reply model; only the success state of the request matters.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.RequestResult;

public class ApplyReminderCityResult extends RequestResult {

    public Response response;


    public static class Response {

    }
}
