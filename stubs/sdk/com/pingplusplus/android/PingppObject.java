// Stand-in for the Ping++ pay SDK core (not served): shared state of the QQ wallet channel (callback scheme, last error code).
package com.pingplusplus.android;

public final class PingppObject {
    public String qpayScheme;
    public int qpayErrCode;

    public static final class Companion {
        private static final PingppObject INSTANCE = new PingppObject();

        public static PingppObject getInstance() {
            return INSTANCE;
        }
    }
}
