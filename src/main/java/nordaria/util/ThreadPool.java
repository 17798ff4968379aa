package nordaria.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on at most maxThreads threads made by the factory; the others wait in order.
 * clear drops the waiting tasks; running ones go on.
 */
public class ThreadPool {
    public final ThreadFactory factory;
    public final int maxThreads;
    protected final LinkedList<Runnable> waiting = new LinkedList<>();
    protected final ArrayList<Runnable> running = new ArrayList<>();

    public ThreadPool(ThreadFactory factory, String name, int maxThreads) {
        this.factory = factory;
        this.maxThreads = maxThreads;
    }

    public synchronized void execute(Runnable task) {
        waiting.add(task);
        startWaiting();
    }

    public synchronized ArrayList<Runnable> getRunning() {
        return new ArrayList<>(running);
    }

    public synchronized ArrayList<Runnable> getWaiting() {
        return new ArrayList<>(waiting);
    }

    public synchronized void clear() {
        waiting.clear();
    }

    private synchronized void startWaiting() {
        while (running.size() < maxThreads && !waiting.isEmpty()) {
            final Runnable task = waiting.removeFirst();
            running.add(task);
            factory.newThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        finished(task);
                    }
                }
            }).start();
        }
    }

    private synchronized void finished(Runnable task) {
        running.remove(task);
        startWaiting();
    }
}
