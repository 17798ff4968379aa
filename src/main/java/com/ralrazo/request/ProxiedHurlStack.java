/*
 * A Volley HTTP stack that routes requests for one service domain, except its update host, through
 * a fixed HTTP proxy. It does this only when no system HTTP proxy is configured; every other host
 * uses the default connection.
 */
package com.ralrazo.request;

import android.text.TextUtils;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 *      Http proxy.
 */

public class ProxiedHurlStack extends HurlStack
{
    @Override
    public HttpURLConnection createConnection(URL url) throws IOException
    {
        if (!url.getHost().contains("update.calendar-service.example") && url.getHost().contains("calendar-service.example"))
        {
            String httpHost = System.getProperty("http.proxyHost");
            // A configured http.proxyHost takes precedence, so the stack's default connection is
            // used instead of the fixed proxy.
            if (!TextUtils.isEmpty(httpHost))
            {
                return super.createConnection(url);
            }
            // The Proxy is built anew on each call, and createUnresolved leaves name lookup to the
            // connection.
            final Proxy PROXY = new Proxy(
                    Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved("172.17.152.139", 8888));

            return (HttpURLConnection) url.openConnection(PROXY);
        }
        return super.createConnection(url);
    }
}
