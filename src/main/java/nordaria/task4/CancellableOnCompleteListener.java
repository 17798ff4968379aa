/*
 * Delivers a task's completion, whatever the outcome, to an OnCompleteListener on the given
 * executor. cancel nulls the listener under the lock, and the posted runnable checks it under that
 * same lock. A cancel that lands before the runnable runs therefore suppresses the callback.
 */
package nordaria.task4;

import nordaria.tasks.OnCompleteListener;
import nordaria.tasks.Task;
import nordaria.tasks.TaskListener;

import java.util.concurrent.Executor;

public final class CancellableOnCompleteListener<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public OnCompleteListener<TResult> listener;
    public Executor executor;

    public CancellableOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * The anonymous runnable uses these static accessors to read the outer fields.
     */
    public static Object getLock(CancellableOnCompleteListener dispatcher) {
        return dispatcher.lock;
    }

    public static OnCompleteListener getListener(CancellableOnCompleteListener dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void cancel() {
        // Because the callback runs while holding this lock, cancel waits for any callback already
        // in progress to return.
        synchronized (lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // The decision to call is made on the executor thread, not here, so a later cancel still
        // counts.
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                synchronized (CancellableOnCompleteListener.getLock(CancellableOnCompleteListener.this)) {
                    if (CancellableOnCompleteListener.getListener(CancellableOnCompleteListener.this) != null) {
                        CancellableOnCompleteListener.getListener(CancellableOnCompleteListener.this).onComplete(task);
                    }
                }
            }
        });
    }
}
