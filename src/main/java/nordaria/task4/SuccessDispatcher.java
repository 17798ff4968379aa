/*
 * Forwards a successful task's result to an OnSuccessListener on the given executor. Cancellation
 * and failure produce no call. cancel and the posted runnable share one lock, so a cancel that
 * arrives before the runnable runs drops the callback.
 */
package nordaria.task4;

import nordaria.tasks.OnSuccessListener;
import nordaria.tasks.Task;
import nordaria.tasks.TaskListener;

import java.util.concurrent.Executor;

public final class SuccessDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public OnSuccessListener<TResult> listener;
    public Executor executor;

    public SuccessDispatcher(Executor executor, OnSuccessListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    public static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public static OnSuccessListener getListener(SuccessDispatcher dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            this.listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // TaskImpl.isSuccessful already excludes cancelled tasks, so the extra isCanceled check
        // only adds something for other Task implementations.
        if (task.isSuccessful() && !task.isCanceled()) {
            executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    // The user callback runs while holding the lock, so cancel waits for it to
                    // return.
                    synchronized (SuccessDispatcher.getLock(SuccessDispatcher.this)) {
                        if (SuccessDispatcher.getListener(SuccessDispatcher.this) != null) {
                            // getResult is called on the executor thread; on TaskImpl it throws if
                            // an exception was stored.
                            SuccessDispatcher.getListener(SuccessDispatcher.this).onSuccess(task.getResult());
                        }
                    }
                }
            });
        }
    }
}
