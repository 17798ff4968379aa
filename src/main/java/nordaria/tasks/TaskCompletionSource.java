package nordaria.tasks;

import nordaria.task4.TaskImpl;

/**
 * The producer side of a Task: the task it hands out completes when setResult or setException is
 * called, whichever comes first.
 */
public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
