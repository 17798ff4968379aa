/*
 * Installs itself as the process-wide default uncaught exception handler and forwards every
 * uncaught exception to whichever handler was installed before it.
 */
package nordaria.util;

import android.content.Context;

import nordaria.config2.ConfigHelper;

import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler INSTANCE = new CrashHandler();
    public Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
    public Context context;

    public CrashHandler() {
        new HashMap<String, String>();
    }// 获取CrashHandler实例 ,单例模式

    public static CrashHandler getInstance() {
        return INSTANCE;
    }// 初始化错误处理器

    public void init(Context ctx) {
        this.context = ctx;
        // The previous handler has to be read before being replaced, or the forward would call
        // this handler again and loop.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        ConfigHelper.getInstance(this.context);
    }

    public void handleException(Thread thread, Throwable ex) {
        // With no earlier handler the exception stops here and nothing else handles it.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable tb) {
        handleException(thread, tb);
    }
}
