/*
 * Callback set on a LoadingView through setRetryListener; onRetry takes no arguments.
 */
package nordaria.loading;

public interface RetryListener {
    void onRetry();
}
