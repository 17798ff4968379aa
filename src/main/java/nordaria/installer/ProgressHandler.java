/*
 * Maps messages onto the listener on the thread whose Looper was current at construction. Code 0
 * means started, with a Long size in obj; 1 reports progress from arg1 and arg2; 2 reports
 * success. A null listener drops every message.
 */
package nordaria.installer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 进度处理函数
 * 
 */
@SuppressLint("HandlerLeak")
public class ProgressHandler extends Handler {

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	public ProgressHandler(DownloadListener2 listener) {
		super();

		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (listener != null) {
				listener.onDownloadStarted((Long) msg.obj);
			}
			break;
		case 1:
			if (listener != null) {
				listener.onDownloadProgress(msg.arg1, msg.arg2);
			}
			break;
		case 2:
			if (listener != null) {
				listener.onDownloadSucceeded();
			}
			break;
		}
	}

}
