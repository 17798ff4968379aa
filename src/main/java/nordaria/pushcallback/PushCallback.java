package nordaria.pushcallback;

/**
 * Told once whether the push service could be started.
 */
public interface PushCallback {
    void onInitResult(boolean isSuccess);
}
