/*
 * Forwards a task's exception to an OnFailureListener on the given executor. It does so only when
 * the task ended neither successfully nor by cancellation. cancel nulls the listener under the
 * lock that the posted runnable also takes, so a cancel before the runnable runs drops the
 * callback.
 */
package nordaria.task4;

import nordaria.tasks.OnFailureListener;
import nordaria.tasks.Task;
import nordaria.tasks.TaskListener;

import java.util.concurrent.Executor;

public final class FailureDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();

    public OnFailureListener listener;
    public Executor executor;

    public FailureDispatcher(Executor executor, OnFailureListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    public static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public static OnFailureListener getListener(FailureDispatcher dispatcher) {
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
        // A cancelled task is also unsuccessful, so the isCanceled check keeps a cancellation from
        // being reported as a failure. In TaskImpl a cancelled task carries no exception.
        if (!task.isSuccessful() && !task.isCanceled()) {
            executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    // The listener is called inside the lock, so cancel blocks until a running
                    // callback finishes.
                    synchronized (FailureDispatcher.getLock(FailureDispatcher.this)) {
                        if (FailureDispatcher.getListener(FailureDispatcher.this) != null) {
                            // The exception is read on the executor thread when the runnable runs.
                            FailureDispatcher.getListener(FailureDispatcher.this).onFailure(task.getException());
                        }
                    }
                }
            });
        }
    }
}
