// Stand-in for the Ping++ pay SDK core (not served): what was asked of the Ping++ server (method and url).
package com.pingplusplus.android;

public final class RequestInfo {
    public final String method;
    public final String url;

    public RequestInfo(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
