package nordaria.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import nordaria.update.DebugLog;

/**
 * 安装完成后接收器
 * 
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	public String apkPath; // apk文件地址
	public String packageName;
	public String fileName;
	public DownloadListener2 finishCallback;
	public DownloadListener2 installedCallback; // 回调事件定义，供其他类实现
	
	public PackageAddedReceiver(String apkPath, String packageName, String fileName,
			DownloadListener2 finishCallback,
			DownloadListener2 installedCallback){
		this.apkPath = apkPath;
		this.packageName = packageName;
		this.fileName = fileName;
		this.installedCallback = installedCallback;
		this.finishCallback = finishCallback;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				String pkgName = intent.getData().getSchemeSpecificPart();
				if (pkgName != null && pkgName.equals("com.dragon.android.pandaspace")) {
					DebugLog.log("91助手安装成功");					
					// 删除安装包
					File apkFile = new File(this.apkPath);
					if(apkFile.exists()) apkFile.delete();
					
					if(this.finishCallback != null) this.finishCallback.onDownloadCancelled();
					
					// 取消安装事件监听器
			        if(UpdateHelper.getInstaller() != null){
			        	context.unregisterReceiver(UpdateHelper.getInstaller());
			        	UpdateHelper.setInstaller(null);
	        		}
					
					UpdateHelper.startForegroundPolling(context, this.fileName, this.installedCallback);
				}else if (pkgName != null && pkgName.equals(this.packageName)) {
					DebugLog.log(pkgName+" 安装成功");
					
					// 回调下载完成事件
					if(this.installedCallback != null) this.installedCallback.onDownloadCancelled();
					
					// 取消安装事件监听器
			        if(UpdateHelper.getInstaller() != null){
			        	context.unregisterReceiver(UpdateHelper.getInstaller());
			        	UpdateHelper.setInstaller(null);
	        		}
				}
			}
		} catch (Exception e) {
		}
	}
}
