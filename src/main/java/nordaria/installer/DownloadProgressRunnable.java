/*
 * Carries one progress report to the thread that runs it. It logs both sizes in readable units,
 * sends the notification handler message code 0 with a whole percentage in obj, then passes the
 * raw byte counts to the listener.
 */
package nordaria.installer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import nordaria.update.DebugLog;

/**
 * 下载进度变化时的处理函数
 * 
 */
public class DownloadProgressRunnable implements Runnable {

	/** 上下文 */
	public final Context context;

	/** 已下载 */
	public final long downloadedBytes;

	/** 总文件大小 */
	public final long totalBytes;

	/** 通知显示处理函数，可为空 */
	public final Handler handler;

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	public DownloadProgressRunnable(UpdateDownloadCallback owner,
			Context context, long downloadedBytes, long totalBytes,
			Handler handler, DownloadListener2 listener) {
		super();

		this.context = context;
		this.downloadedBytes = downloadedBytes;
		this.totalBytes = totalBytes;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		DebugLog.log("升级下载已完成：" + Formatter.formatFileSize(context, downloadedBytes)
				+ " 总大小:" + Formatter.formatFileSize(context, totalBytes));
		if (handler != null) {
			// The percentage is computed in long arithmetic before the int cast, so 3,000,000 of
			// 12,000,000 bytes gives 25. totalBytes must be non-zero here or the division throws.
			int progress = (int) (downloadedBytes * 100L / totalBytes);

			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = progress;
			handler.sendMessage(msg);
		}
		if (listener != null) {
			listener.onDownloadProgress(downloadedBytes, totalBytes);
		}
	}

}
