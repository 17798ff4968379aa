/*
 * Holds startup tasks until both user-consent settings are true. enqueue runs a task at once when
 * they are; otherwise it calls skip and keeps the task in the list. runAll executes the kept tasks
 * in order and then empties the list.
 */
package nordaria.task2;

import nordaria.helper.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {

    public static final TaskManager INSTANCE = new TaskManager();

    public final List<BaseTask> tasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyAccepted() {
        boolean permission = SettingsPrefs.getSettingBoolean("PERMISSION_USER_ACCEPT", false);
        boolean service = SettingsPrefs.getSettingBoolean("SERVICE_USER_ACCEPT", false);
        return permission && service;
    }

    public void runAll() {
        for (BaseTask task : tasks) {
            task.execute();
        }
        tasks.clear();
    }

    public void enqueue(BaseTask task) {
        if (isPrivacyAccepted()) {
            task.execute();
        } else {
            task.skip();
            // Removing first relies on name-based equals, so enqueuing a task with the same name
            // again keeps one entry, moved to the end.
            tasks.remove(task);
            tasks.add(task);
        }
    }
}
