/*
 * Generic two-method callback: onSuccess gets a T result, onFail a V failure value.
 */
package nordaria.callback;

public interface ResultCallback<T, V> {

    void onSuccess(T t);

    void onFail(V v);
}
