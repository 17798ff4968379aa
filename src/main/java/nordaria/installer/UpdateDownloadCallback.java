/*
 * Receives download and install events from the update service and hands each one, as a new
 * runnable, to mainHandler. This way the listener and the optional notification handler are
 * reached from this class on mainHandler's thread. Handler posts run in order, so events keep the
 * order in which they arrived. The context and package name are used only by the install-start
 * step, which registers a receiver.
 */
package nordaria.installer;

import android.content.Context;
import android.os.Handler;

import nordaria.aidl.UpdateCallbackStub;

/**
 * 91助手升级服务的回调，将各事件转发到UI线程处理
 * 
 */
public class UpdateDownloadCallback extends UpdateCallbackStub {

	/** UI线程处理函数 */
	public final Handler mainHandler;

	/** 通知显示处理函数，可为空 */
	public final Handler notifyHandler;

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	/** 上下文 */
	public final Context context;

	/** 包名 */
	public final String packageName;

	public UpdateDownloadCallback(Handler mainHandler, Handler notifyHandler,
			DownloadListener2 listener, Context context, String packageName) {
		super();

		this.mainHandler = mainHandler;
		this.notifyHandler = notifyHandler;
		this.listener = listener;
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void onDownloadFailed() {
		mainHandler.post(new DownloadFailRunnable(this, notifyHandler, listener));
	}

	@Override
	public void onInstallStarted() {
		mainHandler.post(new InstallStartRunnable(this, listener, packageName,
				context));
	}

	@Override
	public void onDownloadStarted(long fileLength) {
		mainHandler.post(new DownloadStartRunnable(this, notifyHandler,
				listener, fileLength));
	}

	@Override
	public void onDownloadProgress(long down, long total) {
		// Each progress event makes its own runnable, so the sizes passed to this call are fixed
		// in it and not overwritten by later events.
		mainHandler.post(new DownloadProgressRunnable(this, context, down,
				total, notifyHandler, listener));
	}

	@Override
	public void onDownloadSucceeded() {
		mainHandler.post(new DownloadSuccessRunnable(this, notifyHandler,
				listener));
	}

}
