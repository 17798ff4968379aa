/*
 * A request callback with an optional start hook and a required completion handler.
 */
package com.ralrazo.request;

public abstract class OnResponseListener
{
    public void onStart()
    {
    }

    public abstract <Result extends RequestResult> void onComplete(boolean success, Result result);
}
