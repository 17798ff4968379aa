package nordaria.installer;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;

import nordaria.update.DebugLog;
import nordaria.update.HttpUtil;

/**
 * apk下载异步任务
 */
public class ApkDownloadTask extends AsyncTask<String,Integer,Boolean> {
	public final String apkPath;
	public final Handler uiHandler;
	public final Handler progressHandler;
	public final String packageName;
	public final DownloadListener2 callback;
	public final DownloadListener2 installCallback;
	public final String apkUrl;
	public final Context context; 
	
	public ApkDownloadTask(Context context, String apkUrl, String apkPath, Handler handler, Handler progressHandler, String packageName, DownloadListener2 callback, DownloadListener2 installCallback) {
		this.context = context;
		this.apkUrl = apkUrl;
		this.apkPath = apkPath;
		this.uiHandler = handler;
		this.progressHandler = progressHandler;
		this.packageName = packageName;
		this.callback = callback;
		this.installCallback = installCallback;
	}
	
	/**
	 * 不允许UI线程访问网络, 通过AsyncTask下载apk
	 * @return Boolean true下载成功, false下载失败
	 */
	@Override
	public Boolean doInBackground(String... args) {
		boolean result = HttpUtil.download(context, this.apkUrl, this.apkPath, uiHandler, progressHandler);
		return result;
	}
	
	
	/**
	 * apk完成后启动安装
	 * 
	 */
	@Override
	public void onPostExecute(Boolean result) {
		if(result){
			
			UpdateHelper.setInstaller(new PackageAddedReceiver(apkPath, "com.dragon.android.pandaspace", packageName,
					this.callback, installCallback));
			
			// 注册资源安装监听器
	        IntentFilter installFilter = new IntentFilter();
	        installFilter.addAction("android.intent.action.PACKAGE_ADDED");
	        installFilter.addDataScheme("package");
	        context.registerReceiver(UpdateHelper.getInstaller(), installFilter);
			
			if(UpdateHelper.isFileInAppDir(context, this.apkPath))
				UpdateHelper.cleanAppFiles(context, this.apkPath);
			UpdateHelper.installApk(context, apkPath);
			
			// 回调下载完成事件
			if(callback != null) callback.onInstallStarted();
		
		}else{
			DebugLog.log("下载91助手失败");
			// 回调下载失败事件
			if(callback != null) callback.onDownloadFailed();
		}
	}
}
