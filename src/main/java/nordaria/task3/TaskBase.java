/*
 * Abstract runnable task that exposes its info and state and declares hooks to start, cancel,
 * clean up and handle failure; implementations define what the int results mean.
 */
package nordaria.task3;

import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.TaskStatus;

/**
 * 任务类封装
 */
public abstract class TaskBase<Info extends DownloadTask, State extends TaskStatus> implements Runnable {

	public TaskBase() {
	}

	public abstract int start();

	public abstract Info getInfo();

	public abstract State getState();
	
	public abstract void onFailure();

	public abstract int cancel();

	public abstract int cleanup();

}
