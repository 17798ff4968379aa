/*
 * Contract for a view that switches among loading, failed and empty states, with listeners for
 * state changes and retry.
 */
package nordaria.loading;

public interface LoadingView {
    /**
     * 显示网络加载或加载中等转菊花状态
     */
    void showLoading();

    void hiddenLoading();

    void setStateChangedListener(StateChangedListener listener);

    /**
     * 显示失败
     */
    void showFaild(String message);

    void showEmpty();

    void setRetryListener(RetryListener retryListener);
}
