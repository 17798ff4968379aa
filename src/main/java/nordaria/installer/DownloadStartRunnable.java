/*
 * Announces that a download has started. It logs, then sends the notification handler message code
 * 0 with 0 in obj, the same code and obj shape DownloadProgressRunnable uses, so it reads as a
 * progress of 0. Last, it passes the total size to the listener.
 */
package nordaria.installer;

import android.os.Handler;
import android.os.Message;

import nordaria.update.DebugLog;

/**
 * 升级下载开始的处理函数
 * 
 */
public class DownloadStartRunnable implements Runnable {

	/** 通知显示处理函数，可为空 */
	public final Handler handler;

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	/** 下载文件的文件总大小 */
	public final long totalBytes;

	public DownloadStartRunnable(UpdateDownloadCallback owner,
			Handler handler, DownloadListener2 listener, long totalBytes) {
		super();

		this.handler = handler;
		this.listener = listener;
		this.totalBytes = totalBytes;
	}

	@Override
	public void run() {
		DebugLog.log("升级下载开始");
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = 0;
			handler.sendMessage(msg);
		}
		if (listener != null) {
			listener.onDownloadStarted(totalBytes);
		}
	}

}
