// Stand-in for the QQ open SDK (not served): the app id and the signed-in user's open id and access token.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
