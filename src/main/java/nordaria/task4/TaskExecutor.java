/*
 * Supplies executors for tasks. A class-level singleton owns an executor that posts runnables to
 * the main Looper. newBackgroundExecutor builds a new thread pool on every call, and the caller
 * owns and shuts it down.
 */
package nordaria.task4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * On a 4-core device, corePoolSize is 5 and maxPoolSize is 9.
     */
    public static final int corePoolSize = cpuCount + 1;
    public static final int maxPoolSize = 2 * cpuCount + 1;
    public static final TaskExecutor instance = new TaskExecutor();

    public final Executor mainThreadExecutor = new MainThreadExecutor();

    public static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // Core threads also exit after 1 second idle, so a pool that is not in use holds no
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static Executor getMainThreadExecutor() {
        return instance.mainThreadExecutor;
    }

    public static final class MainThreadExecutor implements Executor {
        private final Handler handler;

        private MainThreadExecutor() {
            // Binding explicitly to the main Looper means the executor posts to the main thread no
            // matter which thread created it.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            this.handler.post(runnable);
        }
    }
}
