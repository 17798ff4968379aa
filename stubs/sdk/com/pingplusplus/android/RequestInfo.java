// Stand-in for the Ping++ pay SDK core (not served): what was asked of the Ping++ server.
package com.pingplusplus.android;

public final class RequestInfo {
}
