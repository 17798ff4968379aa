package nordaria.download2;

/**
 * Receives the events of one download run.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(long total, long done, double speed);

    void onSuccess();

    void onError(int errorCode, String msg);

    /**
     * The run ended because stop() was called.
     */
    void onPaused();
}
