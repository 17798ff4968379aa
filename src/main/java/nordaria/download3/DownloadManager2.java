/*
 * Tracks download tasks by key and runs them on a shared background executor. addTask checks a
 * DownloadTask, builds an ApkTask for it through createTask, and hands it to startTask. startTask
 * either reuses the task already stored under the same key or starts the new one, records it in
 * taskMap and then queues it (state 11) or parks it (state 14). The manager registers itself as
 * the state listener of each task it admits and passes every change on to one outer listener.
 * Other members pause, restart, load or clear tasks, delete orphaned temp files and keep per-state
 * counters.
 */
package nordaria.download3;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

import nordaria.taskinfo.AppTask;
import nordaria.taskinfo.AppTaskStateCopy;
import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.TaskStatus;
import nordaria.task3.ApkTask;
import nordaria.task3.TaskBase;
import nordaria.util.LogConfig;
import nordaria.util.Logger2;
import nordaria.util.TaskExecutor;

/**
 * Acts as the hub between tasks and the UI: every admitted task reports to this object, which
 * hands the change to listener.
 */
public class DownloadManager2 implements TaskStateListener {
	/**
	 * Log tag passed to every Logger2 call in this class.
	 */
	public static final String TAG = "h";
	/**
	 * Read once when the class initializes; some methods test this copy and others read
	 * LogConfig.debugEnabled directly.
	 */
	public static final boolean DEBUG = LogConfig.debugEnabled;
	/**
	 * Single outer receiver of task state changes; while it is null, changes are dropped.
	 */
	public TaskStateListener listener;
	/**
	 * Filled lazily by getInstance; the constructor is public, so other instances can also be
	 * built directly.
	 */
	public static DownloadManager2 instance = null;
	/**
	 * Keyed by DownloadTask.getKey(), so one key holds one task; LinkedHashMap keeps insertion
	 * order, so pauseAll, restartTasks and removeRedundantFiles visit tasks in the order they were
	 * added or loaded. Writers lock on the map itself.
	 */
	public Map<String, TaskBase<?, ?>> taskMap = new LinkedHashMap<String, TaskBase<?, ?>>();
	/**
	 * Slot i counts tasks in state 10 + i, so states 10 to 19 fill slots 0 to 9; see
	 * updateStateCount.
	 */
	public int stateCounts[] = new int[10];
	public TaskExecutor executor;

	public static DownloadManager2 getInstance() {
		if (instance == null) {
			instance = new DownloadManager2();
		}
		return instance;
	}

	/**
	 * Every worker thread this executor creates is named "Download Thread", which makes download
	 * work easy to spot in thread dumps.
	 */
	public DownloadManager2() {
		ThreadFactory factory = new ThreadFactory() {

			public Thread newThread(Runnable runnable) {
				return new Thread(runnable, "Download Thread");
			}
		};
		executor = new TaskExecutor(factory, "DownloadExcutor", 2);
	}

	@Override
	public void onTaskStateChanged(DownloadTask info, TaskStatus state) {

		if (listener != null) {
			listener.onTaskStateChanged(info, state);
		}

	}

	/**
	 * Returns -10 for null input, validate()'s own nonzero code when validation fails, -410 when
	 * createTask builds nothing (any type other than AppTask), and otherwise whatever startTask
	 * returns.
	 */
	public int addTask(DownloadTask info, boolean startIt) {
		if (info == null) {
			if (LogConfig.debugEnabled)
				Logger2.error(TAG, "参数为空");
			return -10;
		}
		int ret = info.validate();
		if (ret != 0) {
			if (LogConfig.debugEnabled)
				Logger2.error(TAG, "验证信息不通过:" + info.toString());
			return ret;
		}

		// Runs after validation and before the task is built, so the ApkTask receives an info
		// whose local file is already resolved.
		info.resolveLocalFile();

		TaskBase<?, ?> task = createTask(info);
		if (task == null) {
			return -410;
		}
		return startTask(task, startIt);
	}

	/**
	 * Returns 2 if an existing task is already running, and then only its listener is reattached.
	 * Returns 1 if an existing task was requeued (state 11) or parked (state 14). Returns 0 if a
	 * new task was registered. Returns -11 if start fails, and in that case the task is never put
	 * in the map.
	 */
	public synchronized int startTask(TaskBase<?, ?> task, boolean startIt) {
		DownloadTask info = task.getInfo();
		TaskBase<?, ?> oTask = null;
		oTask = findTask(info);
		if (oTask != null) {
			DownloadTask oInfo = oTask.getInfo();
			if (LogConfig.debugEnabled)
				Logger2.debug(TAG, "已存在该任务:" + oInfo.toString());

			// A running task is not requeued; only its listener is set again, so its later state
			// changes still reach this manager.
			if (executor.isRunning(oTask)) {
				if (LogConfig.debugEnabled)
					Logger2.debug(TAG, "该任务正在下载:" + oInfo.toString());
				oTask.getState().setListener(this);
				return 2;
			}
			oTask.getState().setListener(this);
			if (startIt) {
				// For a stored task that is not running, onFailure is called before the state
				// moves to 11 and the task is handed to the executor again.
				oTask.onFailure();
				oTask.getState().onStateChanged(11, oTask);
				executor.execute(oTask);
				if (LogConfig.debugEnabled)
					Logger2.debug(TAG, "加入到下载队列中:" + oInfo.toString());
			} else {
				oTask.getState().onStateChanged(14, oTask);
			}

			return 1;
		}

		// The task is put in the map only after start returns 0, so a task that fails to start is
		// never found by findTask or restarted.
		int ret = task.start();
		if (ret == 0) {
			// The listener is attached before the state change below, so the outer listener also
			// receives the first state, 11 or 14.
			task.getState().setListener(this);
			synchronized (taskMap) {
				taskMap.put(info.getKey(), task);
			}
			if (startIt) {
				task.getState().onStateChanged(11, task);
				executor.execute(task);
			} else {
				task.getState().onStateChanged(14, task);
			}

			return 0;
		} else {
			// Gated by logEnabled, not debugEnabled, unlike the other messages in this method.
			if (LogConfig.logEnabled)
				Logger2.error(TAG, "创建任务失败:" + info.toString());
			return -11;
		}
	}

	/**
	 * Gathers every temp-style file in five storage directories, takes out the ones that belong to
	 * unfinished tasks in taskMap, and deletes what is left. For example, an unfinished task with
	 * key abc, downType 2 and save directory D keeps D/abc.td and D/abc.td.cfg. Matching uses
	 * File.equals, which compares path strings, so getSaveDir must spell the directory exactly as
	 * StoragePaths does.
	 */
	public void removeRedundantFiles() {
		if (DEBUG) {
			Logger2.info(TAG, "开始冗余文件");
		}
		FilenameFilter filter = new FilenameFilter() {

			public boolean accept(File dir, String filename) {
				return filename.endsWith(".tmp") || filename.endsWith(".td") || filename.endsWith(".td.cfg") || filename.endsWith(".md.cfg")
						|| filename.endsWith(".md");
			}
		};
		ArrayList<File> files = new ArrayList<File>();
		addFilesTo(files, filter, StoragePaths.appsDir);
		addFilesTo(files, filter, StoragePaths.themesDir);
		addFilesTo(files, filter, StoragePaths.picturesDir);
		addFilesTo(files, filter, StoragePaths.ringsDir);
		addFilesTo(files, filter, StoragePaths.dataPackageDir);
		synchronized (taskMap) {
			for (java.util.Map.Entry<String, TaskBase<?, ?>> entry : taskMap.entrySet()) {
				TaskBase<?, ?> task = entry.getValue();
				DownloadTask info = task.getInfo();
				// Finished tasks protect nothing, so any leftover temp files of theirs are
				// deleted.
				if (info.isFinalStage()) {
					continue;
				}
				int type = info.getDownType();
				// Each download type owns its own file names; a type other than 1, 2 or 3 keeps no
				// files, so all of its temp files are deleted.
				switch (type) {
				case 1:
					files.remove(new File(info.getSaveDir(), info.getKey() + ".tmp"));
					break;
				case 2:
					files.remove(new File(info.getSaveDir(), info.getKey() + ".td"));
					files.remove(new File(info.getSaveDir(), info.getKey() + ".td.cfg"));
					break;
				case 3:
					files.remove(new File(info.getSaveDir(), info.getKey() + info.getSuffix() + ".md.cfg"));
					files.remove(new File(info.getSaveDir(), info.getKey() + info.getSuffix() + ".md"));
				}

			}

		}
		int deleted = 0;
		// Only deletions that succeed are counted; files that fail to delete stay on disk and are
		// not reported.
		for (File file : files)
			if (file.delete()) {
				deleted++;
			}
		if (DEBUG) {
			Logger2.info(TAG, "删除无关联的任务临时文件：" + deleted);
		}
	}

	/**
	 * The map is emptied before the executor is cleared; stored task records are not touched.
	 */
	public void reset() {
		synchronized (taskMap) {
			taskMap.clear();
		}
		executor.clear();
	}

	public void addFilesTo(ArrayList<File> files, FilenameFilter filter, String path) {
		File dir = new File(path);
		// listFiles returns null when the path is not a readable directory, and such a directory
		// simply adds nothing.
		File[] l = dir.listFiles(filter);
		if (l == null) {
			return;
		}
		Collections.addAll(files, l);
	}

	/**
	 * Only AppTask input yields a task, an ApkTask with a fresh AppTaskStateCopy; any other type
	 * returns null, which addTask reports as -410.
	 */
	public TaskBase<?, ?> createTask(DownloadTask info) {

		if (info instanceof AppTask) {
			AppTask appTask = (AppTask) info;
			TaskBase<?, ?> task;
			task = new ApkTask(appTask, new AppTaskStateCopy());
			return task;
		} else {
			return null;
		}
	}

	/**
	 * Returns the live map, not a copy, so a caller that iterates it should lock on it as this
	 * class does.
	 */
	public Map<String, TaskBase<?, ?>> getTaskMap() {
		return taskMap;
	}

	public void loadTasks() {
		synchronized (taskMap) {
			// Adds to whatever is already in the map without clearing it; a loaded task replaces
			// any entry with the same key.
			TaskUtil.loadAppTasks(taskMap);
		}
	}

	public void resetStateCounts() {
		for (int i = 0; i < 10; i++) {
			stateCounts[i] = 0;
		}
	}

	/**
	 * Restarts every task except those in state 15 or 17. Each entry was stored under its own
	 * info's key, so startTask finds the stored task and takes its existing-task branch: it
	 * returns 2 for a running task, or requeues it with state 11, and never calls start() again.
	 * Both locks are reentrant, so the nested locking in startTask does not block. The try wraps
	 * the whole loop, so an exception stops the restart of every later task.
	 */
	public synchronized void restartTasks() {
		synchronized (taskMap) {
			try {
				for (java.util.Map.Entry<String, TaskBase<?, ?>> entry : taskMap.entrySet()) {
					TaskBase<?, ?> task = entry.getValue();
					TaskStatus state = task.getState();
					boolean needRestart;
					switch (state.getState()) {
					case 15:
					case 17:
						needRestart = false;
						break;
					default:
						needRestart = true;
						break;
					}
					if (needRestart) {
						state.setListener(this);
						startTask(task, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when no task is stored under the info's key.
	 */
	public TaskBase<?, ?> findTask(DownloadTask info) {
		String key = info.getKey();
		TaskBase<?, ?> task = taskMap.get(key);
		return task;
	}

	public void setListener(TaskStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Tasks in states 14 to 17 are left alone; all others are collected under the map lock and
	 * then stopped outside it.
	 */
	public void pauseAll() {
		if (LogConfig.debugEnabled) {
			Logger2.debug(TAG, "请求暂停所有任务");
		}
		ArrayList<DownloadTask> infos = new ArrayList<DownloadTask>();
		synchronized (taskMap) {
			for (java.util.Map.Entry<String, TaskBase<?, ?>> entry : taskMap.entrySet()) {
				TaskBase<?, ?> task = entry.getValue();
				switch (task.getState().getState()) {
				case 14:
				case 15:
				case 16:
				case 17:
					break;
				default:
					DownloadTask info = task.getInfo();
					infos.add(info);
					break;
				}

			}

		}

		stopTasks(infos);
	}

	/**
	 * Infos with no stored task are skipped. Every found task is taken off the executor before any
	 * cancel is issued. The result is always 0, even when a cancel returns nonzero, which is only
	 * logged.
	 */
	public int stopTasks(List<DownloadTask> infos) {
		LinkedList<TaskBase<?, ?>> list = new LinkedList<TaskBase<?, ?>>();
		for (DownloadTask info : infos) {
			TaskBase<?, ?> task = findTask(info);
			if (task != null) {
				list.add(task);
			}
		}

		for (TaskBase<?, ?> task : list)
			executor.remove(task);

		for (TaskBase<?, ?> task : list) {
			int ret = task.cancel();
			if (ret != 0 && LogConfig.debugEnabled) {
				Logger2.error(TAG, "停止请求失败:" + task.getInfo().toString());
			}
		}

		return 0;
	}

	/**
	 * States must be at least 10, since a smaller value gives a negative index. States of 20 or
	 * more are not counted, and a slot is never decremented below zero. Example: moving from 11 to
	 * 14 decrements slot 1 if it is positive and increments slot 4.
	 */
	public void updateStateCount(int oldState, int newState) {
		if (oldState == newState)
			return;
		if (oldState < 20 && stateCounts[oldState - 10] > 0)
			stateCounts[oldState - 10]--;
		if (newState < 20)
			stateCounts[newState - 10]++;
	}
}
