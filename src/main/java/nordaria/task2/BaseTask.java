/*
 * Base for named startup tasks that either execute or skip. Equality and hash use only the task
 * name, so two tasks with the same name count as one entry in collections.
 */
package nordaria.task2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public abstract class BaseTask {

    public String taskName;

    public BaseTask(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof BaseTask)) {
            return false;
        }
        return TextUtils.equals(((BaseTask) obj).taskName, taskName);
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(taskName) ? 0 : taskName.hashCode();
    }

    public abstract void execute();
    public abstract void skip();
}
