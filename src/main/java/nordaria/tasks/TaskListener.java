package nordaria.tasks;

/**
 * Internal listener that a task keeps until it completes; cancel() detaches the user's listener.
 */
public interface TaskListener<TResult> {

    void onComplete(Task<TResult> task);

    void cancel();
}
