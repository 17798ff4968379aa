/*
 * Holds the outcome fields of a request and judges them. A request counts as successful only when
 * all five conditions hold at once.
 */
package com.ralrazo.request;

import android.text.TextUtils;

public class RequestResult
{
    public String errorMessage;
    public boolean connectSuccess = true;
    /**
     * Defaults to 1, so a result whose status is never set to 0 counts as failed.
     */
    public int status = 1;
    public int errCode = 0;
    public int code = 0;

    public String getErrorMsg()
    {
        return errorMessage;
    }

    /**
     * @return 请求联网是否成功
     */
    public boolean isConnectSuccess()
    {
        return connectSuccess;
    }

    public boolean isLoginFail()
    {
        // Only status 2 is read as a login failure.
        return status == 2;
    }

    /**
     * @return 请求联网成功，
     */
    public boolean isRequestSuccess()
    {
        return connectSuccess &&
                status == 0 &&
                errCode == 0 &&
                TextUtils.isEmpty(errorMessage) &&
                code == 0;
    }

}
