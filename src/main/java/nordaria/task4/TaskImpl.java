/*
 * Implements a task that completes once, with all state guarded by one lock. Whichever of
 * setResult, setException or trySetCancelled runs first sets complete and its outcome, and later
 * calls change nothing. Listeners added before completion are queued and invoked on the completing
 * thread while the lock is held. Listeners added afterwards are invoked immediately by
 * addListener. Each listener is a dispatcher that posts the user callback to its own executor, and
 * the no-executor overloads use TaskExecutors.defaultExecutor.
 */
package nordaria.task4;

import nordaria.tasks.OnCompleteListener;
import nordaria.tasks.OnFailureListener;
import nordaria.tasks.OnSuccessListener;
import nordaria.tasks.Task;
import nordaria.tasks.TaskExecutors;
import nordaria.tasks.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskImpl<TResult> extends Task<TResult> {
    public final Object lock = new Object();

    /**
     * This is set to null once listeners are notified, so it may only be used while complete is
     * false.
     */
    public List<TaskListener<TResult>> listeners = new ArrayList();

    public boolean complete;

    public TResult result;

    public Exception fail;

    public volatile boolean canceled;

    @Override
    public final Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addCompleteListener(TaskExecutors.defaultExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addSuccessListener(TaskExecutors.defaultExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addFailureListener(TaskExecutors.defaultExecutor(), listener);
    }

    public final Task<TResult> addFailureListener(Executor executor, OnFailureListener listener) {
        addListener(new FailureDispatcher(executor, listener));
        return this;
    }

    public final Task<TResult> addSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        addListener(new SuccessDispatcher(executor, listener));
        return this;
    }

    public final Task<TResult> addCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        addListener(new CancellableOnCompleteListener(executor, listener));
        return this;
    }

    public final Task<TResult> addListener(TaskListener<TResult> listener) {
        boolean isComplete;
        // Checking and adding in one locked step prevents a listener being added after
        // notification has already run, which would mean it was never called.
        synchronized (lock) {
            isComplete = isComplete();
            if (!isComplete) {
                this.listeners.add(listener);
            }
        }
        if (isComplete) {
            // Called outside the lock; the dispatcher then only posts work to its executor.
            listener.onComplete(this);
        }
        return this;
    }

    /**
     * Returns false and leaves the existing outcome intact when the task has already finished.
     */
    public final boolean trySetCancelled() {
        synchronized (lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.canceled = true;
            // This wakes any thread waiting on lock before listeners are notified.
            this.lock.notifyAll();
            notifyListeners();
            return true;
        }
    }

    /**
     * A null exception still completes the task, but then isSuccessful returns true and
     * getException returns null.
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            if (!this.complete) {
                this.complete = true;
                this.fail = exception;
                this.lock.notifyAll();
                notifyListeners();
            }
        }
    }

    /**
     * A null result is accepted and reads back as null from getResult.
     */
    public final void setResult(TResult result) {
        synchronized (lock) {
            if (!this.complete) {
                this.complete = true;
                this.result = result;
                this.lock.notifyAll();
                notifyListeners();
            }
        }
    }

    public final void notifyListeners() {
        synchronized (lock) {
            // The caller must hold lock; an exception thrown by a listener propagates to the
            // setter's caller, with checked ones wrapped in RuntimeException.
            for (TaskListener<TResult> listener : this.listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
            // After this, addListener never reaches the list, because complete is already true.
            this.listeners = null;
        }
    }

    @Override
    public final boolean isComplete() {
        boolean z;
        synchronized (lock) {
            z = this.complete;
        }
        return z;
    }

    @Override
    public final boolean isSuccessful() {
        boolean z;
        synchronized (lock) {
            // A cancelled task and a task with a stored exception both count as unsuccessful.
            z = this.complete && !isCanceled() && this.fail == null;
        }
        return z;
    }

    @Override
    public final TResult getResult() {
        TResult result;
        synchronized (lock) {
            // A cancelled task has no stored exception, so this returns null rather than throwing.
            if (this.fail != null) {
                throw new RuntimeException(this.fail);
            }
            result = this.result;
        }
        return result;
    }

    @Override
    public final Exception getException() {
        Exception exc;
        synchronized (lock) {
            exc = this.fail;
        }
        return exc;
    }

    @Override
    public final boolean isCanceled() {
        // Read without the lock because canceled is volatile, and it is written only inside the
        // lock.
        return this.canceled;
    }
}
