package nordaria.k6;

import java.util.ArrayList;
import java.util.List;

/** A set of tasks that share one listener and start together: a() … b(tasks) then e(). */
public class m {
    public final i listener;
    public final List<a> tasks = new ArrayList<>();
    public boolean callbackProgress = true;
    public int autoRetryTimes;

    public m(i listener) {
        this.listener = listener;
    }

    /** No progress callbacks for these tasks; only their start and end are told. */
    public m a() {
        callbackProgress = false;
        return this;
    }

    /** How many times a failed task is tried again before its error is told. */
    public m c(int times) {
        autoRetryTimes = times;
        return this;
    }

    /** The tasks to run side by side. */
    public m b(List<a> tasks) {
        this.tasks.addAll(tasks);
        return this;
    }

    public void e() {
        r downloader = r.e();
        for (a task : tasks) {
            task.listener = listener;
            task.callbackProgress = callbackProgress;
            task.autoRetryTimes = autoRetryTimes;
            downloader.start(task);
        }
    }
}
