package nordaria.util;

import java.util.concurrent.ThreadFactory;

/**
 * The download manager's task pool: a ThreadPool that can also drop one waiting task and tell
 * whether a task is in it.
 */
public class TaskExecutor extends ThreadPool {

    public TaskExecutor(ThreadFactory factory, String name, int maxThreads) {
        super(factory, name, maxThreads);
    }

    /**
     * True while the task runs or waits here.
     */
    public synchronized boolean isRunning(Runnable task) {
        return running.contains(task) || waiting.contains(task);
    }

    /**
     * Drops the task if it is still waiting.
     */
    public synchronized void remove(Runnable task) {
        waiting.remove(task);
    }
}
