/*
 * Announces a finished download: it logs, sends message code 1 to the optional notification
 * handler and calls the listener's onDownloadSucceeded, skipping whichever target is null.
 */
package nordaria.installer;

import android.os.Handler;
import android.os.Message;

import nordaria.update.DebugLog;

/**
 * 升级下载成功的处理函数
 * 
 */
public class DownloadSuccessRunnable implements Runnable {

	/** 通知显示处理函数，可为空 */
	public final Handler handler;

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	public DownloadSuccessRunnable(UpdateDownloadCallback owner,
			Handler handler, DownloadListener2 listener) {
		super();

		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		DebugLog.log("升级下载成功");
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		if (listener != null) {
			listener.onDownloadSucceeded();
		}
	}

}
