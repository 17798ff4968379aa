package nordaria.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the app's deferred start-up work and login calls; jobs run one
 * after another in the order they were posted.
 */
public class BackgroundTask {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        // Never keeps the process alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void post(Runnable runnable) {
        execute(runnable);
    }
}
