/*
 * Holds the parsed reply, whose Response type declares no fields.
 */
package com.ralrazo.request.ChangePushSwitchRequest;

import com.ralrazo.request.RequestResult;

public class ChangePushSwitchResult extends RequestResult
{
    public Response response;

    public static class Response
    {
    }
}
