/*
 * Reports a failed download on the thread that runs it: it logs, sends message code 2 to the
 * optional notification handler, then calls the listener's onDownloadFailed. Either target may be
 * null and is then skipped.
 */
package nordaria.installer;

import android.os.Handler;
import android.os.Message;

import nordaria.update.DebugLog;

/**
 * 升级下载失败的处理函数
 * 
 */
public class DownloadFailRunnable implements Runnable {

	/** 通知显示处理函数，可为空 */
	public final Handler handler;

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	public DownloadFailRunnable(UpdateDownloadCallback owner,
			Handler handler, DownloadListener2 listener) {
		super();

		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		DebugLog.log("升级下载失败");
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
		if (listener != null) {
			listener.onDownloadFailed();
		}
	}

}
