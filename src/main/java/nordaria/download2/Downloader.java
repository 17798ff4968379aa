package nordaria.download2;

/**
 * A download that can be started, stopped and asked for its statistics.
 */
public interface Downloader {
    void start() throws Exception;

    void stop();

    boolean isRunning();

    StatsProvider getStats();
}
