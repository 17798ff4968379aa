/*
 * Takes task state changes from any thread, copies the status and posts it through a Handler. On
 * the Handler's thread, state 13 goes to the EventBus with code 1. Other states are logged, and
 * for an AppTask they are also sent as an Intent through ListenerRegistry and then to the EventBus
 * with code 100.
 */
package nordaria.download3;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import nordaria.event.EventBus;
import nordaria.log.LogConfig;
import nordaria.support.DebugLogger;
import nordaria.taskinfo.AppTask;
import nordaria.taskinfo.AppTaskStateCopy;
import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.TaskStatus;

import java.text.MessageFormat;

public class TaskStateNotifier implements TaskStateListener {
    public String TAG = TaskStateNotifier.class.getSimpleName();

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so it must
     * be built on a Looper thread, and messages are handled there.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            TaskMessage message = (TaskMessage) msg.obj;
            handleTaskMessage(message);
        }

    };


    /**
     * The status is copied before posting, so later changes by the calling thread do not alter the
     * queued message.
     */
    @Override
    public void onTaskStateChanged(DownloadTask task, TaskStatus state) {
        TaskMessage message = new TaskMessage();
        message.setState(state.copy());
        message.setTask(task);
        handler.sendMessage(handler.obtainMessage(0, message));
    }


    /**
     * 通知App管理器状态变化
     */
    public final void notifyManager(DownloadTask task, TaskStatus state) {
        if (task instanceof AppTask) {

            EventBus.getInstance().notifyObservers(1, task, state);
        }
    }

    /**
     * Observers get their own copy of the status.
     */
    public final void dispatchAppChange(AppTask task, TaskStatus state) {
        TaskStatus copy = state.copy();

        EventBus.getInstance().notifyObservers(100, task, copy);

    }

    public class TaskMessage {
        public TaskStatus state;
        public DownloadTask task;

        public TaskMessage() {
        }

        public DownloadTask getTask() {
            return task;
        }

        public TaskStatus getState() {
            return state;
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        public void setState(TaskStatus state) {
            this.state = state;
        }
    }

    /**
     * A null message, status or task is ignored.
     */
    public void handleTaskMessage(TaskMessage message) {
        if (message == null)
            return;

        TaskStatus status = message.getState();
        DownloadTask task = message.getTask();

        if (status == null || task == null)
            return;
        int state = status.getState();

        // State 13 goes only to notifyManager and skips the debug log and the listener broadcast.
        if (state == 13) {
            notifyManager(task, status);
        } else {
            if (LogConfig.debugLogEnabled) {
                String result = MessageFormat.format("{0}状态变为:{1}", task.toString(),
                        LogConfig.stateName(state));
                DebugLogger.debug(TAG, result);
            }

            if (state == 15) {
                Log.e("TASKAA", task.getDisplayName() + "_TaskState.STATE_DONE");
            } else if (state == 16) {
                Log.e("TASKAA", task.getDisplayName() + "_TaskState.STATE_ERROR");
            } else if (state == 12) {
                Log.e("TASKAA", task.getDisplayName() + "_TaskState.STATE_CONNECTING");
            }

            if (task instanceof AppTask) {
                AppTask tempAppTask = (AppTask) task;
                // The cast requires the copied status of an AppTask to be an AppTaskStateCopy; any
                // other type throws ClassCastException here.
                AppTaskStateCopy tempAppTaskState = (AppTaskStateCopy) status; // 回调的参数
                Intent i = new Intent();
                i.putExtra("info", tempAppTask);
                i.putExtra("state", status.copy());
                i.putExtra("packageName", tempAppTask.getUrl());
                i.putExtra("versionCode", tempAppTask.getVersionCode());
                i.putExtra("resId", tempAppTask.getVersion());
                i.putExtra("multiple", false);
                // ListenerRegistry listeners are called before the EventBus observers.
                ListenerRegistry.dispatchEvent(EventType.EVENT_TYPE_APP_CHANGE, i);
                dispatchAppChange(tempAppTask, tempAppTaskState);
            }
        }
    }
}
