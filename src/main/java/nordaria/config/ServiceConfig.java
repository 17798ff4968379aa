package nordaria.config;

import nordaria.lifecycle.Shutdownable;
import nordaria.service.Service2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The services ServiceManager uses: a service set here replaces the default one. The defaults are
 * a pool sized to the processors for computing (primary), a growing pool for blocking I/O
 * (secondary) and a new thread per job (tertiary).
 */
public class ServiceConfig {

    public Service2 primaryService;
    public Service2 secondaryService;
    public Service2 tertiaryService;

    public Service2 getPrimaryService() {
        return primaryService;
    }

    public Service2 getSecondaryService() {
        return secondaryService;
    }

    public Service2 getTertiaryService() {
        return tertiaryService;
    }

    public static Service2 createPrimaryService() {
        return new PoolService(Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors(), daemonThreads("computation")));
    }

    public static Service2 createSecondaryService() {
        return new PoolService(Executors.newCachedThreadPool(daemonThreads("io")));
    }

    public static Service2 createTertiaryService() {
        final ThreadFactory factory = daemonThreads("new-thread");
        return new Service2() {
            @Override
            public void execute(Runnable command) {
                factory.newThread(command).start();
            }
        };
    }

    private static ThreadFactory daemonThreads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * A thread pool as a service; shutting it down lets running jobs finish and refuses new ones.
     */
    static final class PoolService implements Service2, Shutdownable {
        private final ExecutorService pool;

        PoolService(ExecutorService pool) {
            this.pool = pool;
        }

        @Override
        public void execute(Runnable command) {
            pool.execute(command);
        }

        @Override
        public void shutdown() {
            pool.shutdown();
        }
    }
}
