package nordaria.tasks;

import nordaria.task4.TaskExecutor;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    /**
     * Listeners added without an executor are called on the main thread.
     */
    public static Executor defaultExecutor() {
        return TaskExecutor.getMainThreadExecutor();
    }
}
