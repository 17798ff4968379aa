package nordaria.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs push work off the calling thread, one task at a time.
 */
public class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
