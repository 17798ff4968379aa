/*
 * Tracks the live status of a download task: state, error code, sizes and speed. setState reports
 * each transition to the DownloadManager2 singleton so its per-state counts stay current, unless
 * notifyEnabled is false. onStateChanged decides whether a change should be applied, then passes
 * it to the registered listener.
 */
package nordaria.taskinfo;

import nordaria.download3.DownloadManager2;
import nordaria.download3.TaskStateListener;
import nordaria.task3.TaskBase;

import java.io.Serializable;

public class TaskStatus implements Serializable {
    /**
     * 任务状态
     */
    public int state;

    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 文件实际大小，下载中时更新
     */
    public long lastTime;

    /**
     * 已下载的大小
     */
    public long progress;

    /**
     * 下载速度
     */
    public double speed;

    /**
     * listener 任务状态发生改变时通知
     */
    public TaskStateListener listener;

    public boolean notifyEnabled = true;

    public TaskStatus() {
        state = 10;
        errorCode = 0;
        speed = 0.0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCodeValue(int err) {
        errorCode = err;
    }

    public final void notifyListener(TaskBase<?, ?> task) {
        // Reads the field into a local once, so a concurrent setListener(null) between the check
        // and the call cannot cause a NullPointerException.
        TaskStateListener listener = this.listener;
        if (listener != null) {
            listener.onTaskStateChanged(task.getInfo(), task.getState());
        }
    }

    public void setListener(TaskStateListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        if (notifyEnabled) {
            DownloadManager2 manager = DownloadManager2.getInstance();
            // Passes both the old and the new state, so this call must come before the assignment
            // below.
            manager.updateStateCount(this.state, state);
        }
        this.state = state;
    }

    public TaskStatus copy() {
        throw null;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void onStateChanged(int state, TaskBase<?, ?> task) {
        boolean notify = false;
        // State 13 always refreshes lastTime and progress from the task's info and notifies, even
        // when the state is unchanged. Any other state notifies only when it differs from the
        // current one, so a repeated state is ignored.
        if (state == 13) {
            DownloadTask info = task.getInfo();
            lastTime = info.getSizeOnDisk();
            progress = info.getDownloadedSize();
            notify = true;
        } else if (this.state != state) {
            notify = true;
        }
        if (notify) {
            setState(state);
            notifyListener(task);
        }
    }

    public int getState() {
        return state;
    }
}
