/*
 * Holds the parsed token-login reply: token, expiry value and user ID.
 */
package com.ralrazo.request.LoginRequest;

import com.ralrazo.request.RequestResult;

public class LoginResult extends RequestResult {
    /**
     * Stays null until loadResponse sets it.
     */
    public Response response;
    public static class Response {
        public String tqToken;   // 本地登录凭证
        public long expires; // 凭证过期时间
        public long userId;   // 本地用户ID
    }
}
