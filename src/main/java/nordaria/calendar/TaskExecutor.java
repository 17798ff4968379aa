package nordaria.calendar;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * One shared background pool for short jobs and the main-thread handler. Runnables for the main
 * thread are always posted, so they run after the caller returns.
 */
public class TaskExecutor {

    private static final ExecutorService pool = nordaria.task4.TaskExecutor.newBackgroundExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void executeAsync(Runnable runnable) {
        execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
