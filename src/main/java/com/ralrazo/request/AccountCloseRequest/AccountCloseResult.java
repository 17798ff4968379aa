/*
 * Holds the parsed account-close reply, whose only field is a message string.
 */
package com.ralrazo.request.AccountCloseRequest;

import com.ralrazo.request.RequestResult;

/**
 * 注销账号-请求结果
 */
public class AccountCloseResult extends RequestResult {

    public Response response;

    public static class Response {
        public String msg;
    }
}
