/*
 * Declares a one-method callback that receives an integer error code and a message string.
 */
package nordaria.request;

/**
 * 请求回调
 */

public interface ErrorCallback {
    void onError(int error, String msg);
}
