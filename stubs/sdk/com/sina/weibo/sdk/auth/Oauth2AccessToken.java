// Stand-in for the Sina Weibo SDK (not served): a Weibo access token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;
    private final String accessToken;
    private final long expiresTimeMillis;

    public Oauth2AccessToken(String uid, String accessToken, long expiresTimeMillis) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresTimeMillis = expiresTimeMillis;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && System.currentTimeMillis() < expiresTimeMillis;
    }
}
