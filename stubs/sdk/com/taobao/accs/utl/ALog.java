// Stand-in for the Alibaba ACCS push channel (not served): its log level switch (there is no channel here to log).
package com.taobao.accs.utl;

public class ALog {
    public enum Level { V }

    private static Level level;

    public static void setLogLevel(Level newLevel) {
        level = newLevel;
    }
}
