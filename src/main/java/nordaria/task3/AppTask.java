/*
 * Base download task that resolves a URL, runs a MultiThreadDownloader, and turns its callbacks
 * into state changes on the shared state object. download takes the custom URL or the info's save
 * path and encodes spaces; if the extension is not supported, it asks TaskUtil.resolveFinalUrl for
 * a redirect target whose extension is. The file is then named key plus suffix in the save
 * directory. A ready file completes at once; otherwise the listener records progress, throttles
 * progress notices to at most one per second, copies response details into the task state, and
 * ends in onComplete, onError2 or a stopped notice. Subclasses supply persist, start and cleanup.
 */
package nordaria.task3;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

import nordaria.log.LogConfig;
import nordaria.support.DebugLogger;
import nordaria.calendar.FileUtils;
import nordaria.download2.DownloadListener;
import nordaria.download2.Downloader;
import nordaria.download2.MultiThreadDownloader;
import nordaria.download3.TaskUtil;
import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.ResponseInfo;
import nordaria.taskinfo.TaskStatus;
import nordaria.support.AppPaths;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class AppTask<Info extends DownloadTask, State extends TaskStatus> extends TaskBase<DownloadTask, TaskStatus> {

	/**
	 * Every constructor overwrites it with the runtime class name, so the static tag reflects the
	 * most recently built task type.
	 */
	public static String TAG = AppTask.class.getSimpleName();

	/**
	 * 状态更新频率
	 */
	private static final long UPDATE_STATE_FREQUENCY = 1000;

	/**
	 * 重试次数
	 */
	private static final int MAX_RETRY_COUNT = 3;

	/**
	 * Task data and observable state; notifyState passes each change to state.onStateChanged.
	 */
	public Info info;
	public State state;

	/**
	 * http请求对象
	 */
	public DefaultHttpClient httpClient = null;

	/**
	 * Time of the last progress notice; 0 means none yet, so the first check always passes.
	 */
	public long lastUpdateTime = 0;

	/**
	 * 文件后缀
	 */
	public String fileName;

	/**
	 * When set, the next progress callback calls cleanup once and clears it.
	 */
	public boolean isSendedProgress = false;

	/**
	 * Cleared after the first progress callback, which records the total size and persists.
	 */
	public boolean isFirstProgress = true;

	/**
	 * 取消标志
	 */
	public boolean cancelFlag = false;

	/**
	 * 静默模式，不通知停止状态
	 */
	public boolean silent = false;

	/**
	 * Created by download; until then it is null, which cancel and loadDownloadInfo check.
	 */
	public Downloader downloader;

	/**
	 * 下载地址
	 */
	public String downloadUrl;

	/**
	 * 备用下载地址
	 */
	public String secondaryUrl;

	/**
	 * Success and error first copy the downloader's response snapshot into the task state, then
	 * complete or report; a pause copies it and notifies stopped unless silent.
	 */
	public DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onSuccess() {
			Analytics.submitEvent(CalendarApp.appContext, 600001);
			loadDownloadInfo();
			onComplete();
			// 下载成功后发送广播
			sendDownloadedBroadcast();
		}

		// Sends the broadcast only when a .txt file named after the display name exists in the
		// apps directory.
		public final void sendDownloadedBroadcast() {
			String savePath = AppPaths.appsDir + info.getDisplayName() + ".txt";
			if (FileUtils.exists(savePath)) {
				Intent intent = new Intent();
				intent.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded");
				intent.putExtra("filepath",savePath);
				CalendarApp.appContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			Analytics.submitEvent(CalendarApp.appContext, 600002);
			loadDownloadInfo();
			onError2(errorCode, msg);
		}

		@Override
		public void onProgress(long total, long current, double speed) {
			if (isSendedProgress) {
				cleanup();
				isSendedProgress = false;
			}
			state.setSpeed(speed);
			info.setDownloadedSize(current);
			state.setProgress(current);

			// Only the first callback stores the total as the task size and as the state's last
			// time, then persists.
			if (isFirstProgress) {
				// 下载大小
				info.setSize(total);
				state.setLastTime(total);
				persist();
				isFirstProgress = false;
			}
			maybeNotifyProgress(current);
		}

		@Override
		public void onStart() {
			notifyState(12);
		}

		@Override
		public void onPaused() {
			loadDownloadInfo();
			notifyStopped();
		}
	};

	public AppTask(Info info, State state) {
		TAG = getClass().getSimpleName();
		this.info = info;
		this.state = state;
	}

	/**
	 * 发送进度更新消息
	 * 
	 * @param currentSize
	 *            当前大小
	 */
	public final void maybeNotifyProgress(long currentSize) {
		boolean allowUpdate = allowUpdate(System.currentTimeMillis());
		// Completion is judged by downloaded size equal to size on disk, so the final notice is
		// sent even inside the throttle window.
		boolean isComplete = info.getDownloadedSize() == info.getSizeOnDisk();

		if (allowUpdate || isComplete) {
			notifyState(13);
		}
	}

	/**
	 * 通知状态改变
	 * 
	 * @param taskState
	 */
	public void notifyState(int taskState) {
		if (LogConfig.debugLogEnabled) {
			DebugLogger.debug(TAG, MessageFormat.format("任务<{0}>请求更新状态：{1}", info.getDisplayName(), LogConfig.stateName(taskState)));
		}
		state.onStateChanged(taskState, this);
	}

	/**
	 * 保存数据
	 */
	public abstract int persist();

	@Override
	public Info getInfo() {
		return info;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void onFailure() {
		// Resets the error code to 0 together with state and stage 10, before cleanup.
		state.setState(10);
		state.setErrorCodeValue(0);
		info.setStage(10);
		cleanup();
	}

	@Override
	public int cancel() {
		// A running downloader is only stopped here, with no stopped notice in this branch;
		// otherwise the flag, the connection shutdown and the stopped notice all happen directly.
		if (downloader != null && downloader.isRunning()) {
			if (LogConfig.DEBUG) {
				DebugLogger.info(TAG, "请求停止下载：" + info.toString());
			}
			// 停止下载
			downloader.stop();
		} else {
			if (LogConfig.DEBUG) {
				DebugLogger.debug(TAG, "任务未开始下载");
			}

			// 任务没有开启，设置取消标志
			cancelFlag = true;

			// 任务没有开启时可能存在http请求连接，需关闭
			if (httpClient != null) {
				// This closes a client that download may still be using to resolve a redirect.
				httpClient.getConnectionManager().shutdown();
			}

			notifyStopped();
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Any TaskBase with equal info matches, including other subclasses; hashCode uses the same
		// info.
		if (!(o instanceof TaskBase)) {
			return false;
		}

		TaskBase<?, ?> other = (TaskBase<?, ?>) o;

		return info.equals(other.getInfo());
	}

	@Override
	public int hashCode() {
		return info.hashCode();
	}

	/**
	 * 读取任务结果
	 */
	public final void loadDownloadInfo() {
		// Nothing happens before download creates the downloader or when it has no snapshot yet.
		if (downloader != null) {
			ResponseInfo downloadInfo = downloader.getStats().getSnapshot();

			if (downloadInfo != null) {
				copyInfo(downloadInfo);
			}
		}
	}

	/**
	 * 返回下载地址
	 * 
	 * @return 未设置下载地址时返回任务的默认地址
	 */
	public final String getDownloadUrl() {
		// A null or empty downloadUrl falls back to the info's save path.
		return TextUtils.isEmpty(downloadUrl) ? info.getSavePath() : downloadUrl;
	}

	/**
	 * 配置网络
	 */
	public final void configureHttpClient() {
		// Connect and read timeouts are both 20 s, and TaskUtil then applies proxy settings;
		// httpClient must already be assigned.
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		TaskUtil.setProxy(httpClient);
	}

	/**
	 * 下载主方法
	 */
	public final void download() throws Exception {

		String url = getDownloadUrl();

		// 改善下载地址无法识别空格的问题
		url = url.replace(" ", "%20");

		if (LogConfig.DEBUG) {
			DebugLogger.verbose("AppTask", "下载地址：" + url);
		}
		notifyState(12);

		String ext = TaskUtil.getUrlExtension(url);

		// When the extension is supported, it becomes fileName directly; otherwise checkUrl
		// accepts the first target with a supported extension, storing it as fileName, and
		// onSuccess stores that target as downloadUrl.
		if (!info.isSupportedSuffix(ext)) {
			// url后缀为空或非支持的后缀，找跳转的真实地址获取文件后缀名

			httpClient = new DefaultHttpClient();
			configureHttpClient();

			if (TaskUtil.resolveFinalUrl(url, httpClient, new TaskUtil.UrlCallback() {

				@Override
				public void onSuccess(String target) {
					downloadUrl = target;
				}

				@Override
				public boolean checkUrl(String target) {
					target = TaskUtil.getUrlExtension(target);
					if (info.isSupportedSuffix(target)) {
						fileName = target;
						return true;
					}
					fileName = "";
					return false;
				}
			}) == false) {
				// When no acceptable target is found, error -15 is reported and no transfer
				// starts.
				onError2(-15, null);
				return;
			}
		} else {
			fileName = ext;
			downloadUrl = url;
		}

		// fileName holds the extension here, so key "abc" with ".apk" gives the file "abc.apk".
		info.setSuffix(fileName);

		String downloadName = info.getKey() + fileName;
		info.setFile(new File(info.getSaveDir(), downloadName));

		if (LogConfig.DEBUG) {
			DebugLogger.verbose("Task", "最终下载地址：" + downloadUrl);
		}

		// 下载前保存文件后缀
		setSuffix(fileName);

		// 开始下载
		if (info.isFileReady()) {
			// An already complete file skips the transfer and goes straight to onComplete.
			onComplete();
		} else {
			// The retry count is reset to 3 before each new transfer.
			info.setRetryTimes(MAX_RETRY_COUNT);

			// The listener defined above receives every downloader callback.
			downloader = new MultiThreadDownloader(downloadUrl, secondaryUrl, info.getSaveDir(), downloadName,
					downloadListener);
			downloader.start();
		}
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void setSuffix(String suffix) {

	}

	/**
	 * 定时器检测，判断是否可更新状态
	 * 
	 * @param currentTime
	 *            当前时间
	 * @return true表示可更新状态
	 */
	public final boolean allowUpdate(long currentTime) {
		// The first call only records the time and allows an update.
		if (lastUpdateTime == 0) {
			lastUpdateTime = currentTime;
			return true;
		}
		// More than 1000 ms must pass: with the last mark at 5000, 6000 returns false, while 6001
		// returns true and becomes the new mark.
		boolean needUpdate = (currentTime - lastUpdateTime) > UPDATE_STATE_FREQUENCY;
		if (needUpdate) {
			lastUpdateTime = currentTime;
		}
		return needUpdate;
	}

	public void runTask() {
		try {
			download();
		} catch (Exception e) {
			// Exceptions after a cancel are dropped; otherwise the mapped code is stored and state
			// 16 reported, without the persist that onError2 does.
			if (!cancelFlag) {
				if (LogConfig.errorLogEnabled) {
					e.printStackTrace();
					DebugLogger.error(TAG, e.toString());
				}

				state.setErrorCodeValue(TaskUtil.getErrorCode(e));
				state.onStateChanged(16, this);
			}
		} finally {
			// Clears the cancel flag and shuts down any HTTP client whether download returned or
			// threw.
			cancelFlag = false;

			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public void run() {
		runTask();
	}

	public void onComplete() {
		// Stage 15 marks completion; the time stamp and persist come before the notice.
		info.setStage(15);
		info.setLastModified(System.currentTimeMillis());
		persist();

		notifyState(15);
	}

	@Override
	public String toString() {
		return info != null ? info.toString() : super.toString();
	}

	public void onError2(int errorCode, String msg) {
		Log.e("DebugTracer", "errorCode:" + errorCode);
		state.setErrorCodeValue(errorCode);
		// 复制服务器错误信息
		loadDownloadInfo();

		// Each error raises the priority by one before persisting and reporting state 16.
		info.setPriority(info.getPriority() + 1);
		persist();
		notifyState(16);
	}

	public void notifyStopped() {
		// Silent tasks skip the stopped state 14.
		if (silent)
			return;

		notifyState(14);
	}

	public void copyInfo(ResponseInfo responseInfo) {
		// A field-by-field copy into the task's own ResponseInfo; the local name hides the state
		// field.
		ResponseInfo state = info.getTaskState();
		state.code = responseInfo.code;
		state.message = responseInfo.message;
		state.url = responseInfo.url;
		state.host = responseInfo.host;
		state.ip = responseInfo.ip;
		state.contentType = responseInfo.contentType;
		state.contentLength = responseInfo.contentLength;
		state.startTime = responseInfo.startTime;
		state.endTime = responseInfo.endTime;
		state.duration = responseInfo.duration;
		state.retryCount = responseInfo.retryCount;
		state.extra = responseInfo.extra;
	}

}
