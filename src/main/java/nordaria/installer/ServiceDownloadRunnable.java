/*
 * Asks the update service, read from UpdateHelper's shared field when the thread runs, to update
 * the package and report through the given callback. Any failure goes to the listener's
 * onDownloadFailed on this worker thread.
 */
package nordaria.installer;

import nordaria.aidl.IUpdateCallback;
import nordaria.update.DebugLog;

/**
 * 调用升级服务开始下载的runnable
 * 
 */
public class ServiceDownloadRunnable implements Runnable {

	/** 要升级的包名 */
	public final String packageName;

	/** 下载回调 */
	public final IUpdateCallback service;

	/** 回调 */
	public final DownloadListener2 listener;

	/**
	 * 构造函数
	 * 
	 * @param bindRunnable
	 *            宿主类
	 * @param packageName
	 *            要升级的包名
	 * @param service
	 *            下载回调
	 * @param listener
	 *            回调
	 */
	public ServiceDownloadRunnable(ServiceBindRunnable bindRunnable,
			String packageName, IUpdateCallback service,
			DownloadListener2 listener) {
		super();

		this.packageName = packageName;
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			DebugLog.log("开始连接91助手下载");
			// If the connection has not yet stored a service, getService() returns null and this
			// call throws, which lands in the failure path below.
			UpdateHelper.getService().updatePackage(packageName, service);
		} catch (Exception e) {
			if (listener != null) {
				listener.onDownloadFailed();
			}
			e.printStackTrace();
		}
	}

}
