/*
 * Supplies one shared do-nothing Disposable whose isDisposed always reports true, so
 * CompositeDisposable.add ignores it.
 */
package nordaria.disposables;

import nordaria.reactive.Disposable;

public final class Disposables {
    public static final NoOpDisposable NO_OP = new NoOpDisposable();

    public static Disposable noOp() {
        return NO_OP;
    }

    public static final class NoOpDisposable implements Disposable {
        @Override
        public boolean isDisposed() {
            return true;
        }

        @Override
        public void dispose() {
        }
    }
}
