package nordaria.reactive;

/**
 * Something that holds a resource or subscription until it is disposed.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
