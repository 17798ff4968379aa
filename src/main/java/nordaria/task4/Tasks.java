/*
 * Helpers for waiting on and launching tasks. AwaitListener releases a one-count latch on success
 * or failure. getResult turns a finished task into its result or an ExecutionException. callAsync
 * runs a Callable on an executor and exposes its outcome as the task of a TaskCompletionSource.
 */
package nordaria.task4;

import android.os.Looper;

import nordaria.tasks.OnFailureListener;
import nordaria.tasks.OnSuccessListener;
import nordaria.tasks.Task;
import nordaria.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {

    /**
     * When registered for both outcomes it releases one waiter. The success and failure
     * dispatchers skip cancelled tasks, so a cancelled task counts it down through neither.
     */
    public static final class AwaitListener<TResult> implements OnFailureListener, OnSuccessListener<TResult> {
        public final CountDownLatch latch;

        public AwaitListener() {
            this.latch = new CountDownLatch(1);
        }

        @Override
        public final void onFailure(Exception exc) {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(TResult obj) {
            this.latch.countDown();
        }
    }

    public static void assertNotOnMainThread(String message) {
        // Threads without a Looper get null from myLooper, so they pass this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        // For a cancelled TaskImpl, isSuccessful is false and getException is null, so the
        // ExecutionException has a null cause.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    public final <TResult> Task<TResult> callAsync(Executor executor, Callable<TResult> task) {
        final TaskCompletionSource source = new TaskCompletionSource();
        try {
            // If the executor refuses the runnable, for example a shut-down pool throwing
            // RejectedExecutionException, the outer catch fails the task instead of letting the
            // exception escape.
            executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    try {
                        source.setResult(task.call());
                    } catch (Exception e) {
                        // Any exception thrown by the callable becomes the task's failure, seen by
                        // failure listeners and by getResult.
                        source.setException(e);
                    }
                }
            });
        } catch (Exception ex) {
            source.setException(ex);
        }
        return source.getTask();
    }
}
