/*
 * Runs when the update service reports that installing has begun. It tells the listener, then
 * stores a new PackageAddedReceiver for the package in UpdateHelper and registers that same stored
 * instance for package-added broadcasts.
 */
package nordaria.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import nordaria.update.DebugLog;

/**
 * 升级安装开始的处理函数
 * 
 */
public class InstallStartRunnable implements Runnable {

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	/** 应用包名 */
	public final String packageName;

	/** 上下文 */
	public final Context context;

	public InstallStartRunnable(UpdateDownloadCallback owner,
			DownloadListener2 listener, String packageName, Context context) {
		super();

		this.listener = listener;
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public void run() {
		DebugLog.log("升级安装开始");
		if (listener != null) {
			listener.onInstallStarted();
		}
		// 注册安装监听
		UpdateHelper.setInstaller(new PackageAddedReceiver(null, packageName,
				packageName, null, listener));
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: data URI, so without this scheme the filter
		// would match none of them.
		filter.addDataScheme("package");
		context.registerReceiver(UpdateHelper.getInstaller(), filter);
	}

}
