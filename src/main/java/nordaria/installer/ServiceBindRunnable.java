/*
 * Posted with a delay once binding has been requested. When run, it starts a new thread with a
 * ServiceDownloadRunnable, so the service call does not run on the posting handler's thread.
 */
package nordaria.installer;

import nordaria.aidl.IUpdateCallback;

/**
 * 服务绑定后在新线程中开始下载的runnable
 * 
 */
public class ServiceBindRunnable implements Runnable {

	/** 要升级的包名 */
	public final String packageName;

	/** 下载回调 */
	public final IUpdateCallback service;

	/** 回调 */
	public final DownloadListener2 listener;

	public ServiceBindRunnable(String packageName, IUpdateCallback service,
			DownloadListener2 listener) {
		super();

		this.packageName = packageName;
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		new Thread(new ServiceDownloadRunnable(this, packageName, service,
				listener)).start();
	}

}
