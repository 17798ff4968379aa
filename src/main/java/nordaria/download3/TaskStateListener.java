/*
 * Callback that receives a download task and its new status when the task's state changes.
 */
package nordaria.download3;

import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.TaskStatus;

public interface TaskStateListener {

	
	/**
	 * 当任务的状态改变的时候会调用
	 */
	void onTaskStateChanged(DownloadTask task,TaskStatus state);
}
