/*
 * Abstract hook for posting runnables and for checking whether the current thread is the main
 * thread.
 */
package nordaria.task;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TaskScheduler {

    public abstract void post(@NonNull Runnable r);

    public abstract boolean isMainThread();
}
