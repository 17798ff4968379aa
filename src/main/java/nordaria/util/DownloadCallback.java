package nordaria.util;

/**
 * Told about a download's progress: a state code and its result (a path, an id or a message).
 */
public interface DownloadCallback<T> {
    void callback(int code, T result);
}
