/*
 * Holds a set of disposables and disposes them together, once. add and remove lock on this object
 * to change the set, while isDisposed reads the volatile flag without locking. After dispose,
 * anything passed to add is disposed at once instead of being kept.
 */
package nordaria.disposables;

import nordaria.exceptions.Exceptions;
import nordaria.reactive.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CompositeDisposable implements Disposable {
    /**
     * Created with capacity 4 on the first add and set to null on dispose; guarded by this.
     */
    public Set<Disposable> disposables;
    public volatile boolean disposed;

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        // Unlocked fast path. The check is repeated under the lock so only one caller takes the
        // set, and its members are disposed outside the lock.
        if (!this.disposed) {
            Set<Disposable> set;
            synchronized (this) {
                if (this.disposed) {
                    return;
                }
                this.disposed = true;
                set = this.disposables;
                this.disposables = null;
            }
            disposeAll(set);
        }
    }

    /**
     * Disposes every element even if some throw. Failures are gathered in order and handed to
     * Exceptions.throwIfAny after the loop, which gets null when none failed.
     */
    public static void disposeAll(Collection<Disposable> collection) {
        if (collection != null) {
            List<Throwable> errors = null;
            for (Disposable disposable : collection) {
                try {
                    disposable.dispose();
                } catch (Throwable th) {
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(th);
                }
            }
            Exceptions.throwIfAny(errors);
        }
    }

    public void add(Disposable disposable) {
        // An argument that is already disposed is ignored. If this composite is disposed, the
        // argument is disposed instead of stored.
        if (!disposable.isDisposed()) {
            if (!this.disposed) {
                synchronized (this) {
                    if (!this.disposed) {
                        if (this.disposables == null) {
                            this.disposables = new HashSet(4);
                        }
                        this.disposables.add(disposable);
                        return;
                    }
                }
            }
            disposable.dispose();
        }
    }

    public void remove(Disposable disposable) {
        boolean remove;
        if (!this.disposed) {
            synchronized (this) {
                if (this.disposed) {
                    return;
                }
                Set<Disposable> set = this.disposables;
                if (set == null) {
                    return;
                }
                remove = set.remove(disposable);
            }
            // Only a disposable that was actually found in the set is disposed, and this happens
            // outside the lock.
            if (remove) {
                disposable.dispose();
            }
        }
    }
}
