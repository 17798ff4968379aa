package nordaria.installer;

import android.content.Context;

import nordaria.update.DebugLog;

/**
 * 91助手智能升级客户端简洁接口
 * 
 */
public class UpdateManager {

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public static UpdateManager instance;

	/**
	 * 初始化渠道号。如果传入空值，则从配置文件中读取。
	 * <p>
	 * <strong>使用说明</strong>
	 * <ul>
	 * <li>将渠道号数据填入AndroidManifest.xml文件中名为"91SMARTUPDATE_CHANNEL"的metadata键/值对之中。</li>
	 * <li>参数传null即可从配置文件中读取</li>
	 * </ul>
	 * </p>
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param channel
	 *            程序渠道号
	 * @return 渠道号在有效的情况下返回true，反之返回false
	 */
	public boolean initChannel(Context context, String channel) {
		return UpdateHelper.initChannel(context, channel);
	}

	/**
	 * 开始升级自身
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param listener
	 *            下载回调监听器
	 */
	public void startUpdate(Context context, DownloadListener2 listener) {
		UpdateHelper.updateSelf(context, listener);
	}

	/**
	 * 开始升级指定应用
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param packageName
	 *            指定的应用包名
	 * @param listener
	 *            下载回调监听器
	 */
	public void startUpdateForPackage(Context context, String packageName,
			DownloadListener2 listener) {
		UpdateHelper.updateWithPackage(context, packageName, listener);
	}

	/**
	 * 开始升级自身，并下载91助手
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param updateInfoListener
	 *            升级信息回调监听器
	 * @param downloadListener
	 *            下载回调监听器
	 */
	public void startUpdateWithListeners(Context context,
			DownloadListener2 updateInfoListener,
			DownloadListener2 downloadListener) {
		UpdateHelper.updateSelfWithListeners(context, updateInfoListener,
				downloadListener);
	}

	/**
	 * 获取升级信息
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param callback
	 *            查询回调
	 */
	public void checkUpdateInfo(Context context, UpdateQueryCallback callback) {
		UpdateHelper.queryUpdateInfo(context, callback);
	}

	/**
	 * 设置调试模式
	 * 
	 * @param enable
	 *            true开启，false关闭
	 */
	public void setDebugMode(boolean enable) {
		DebugLog.suppressLevel = enable ? 0 : 1;
	}

	/**
	 * 设置是否显示安装进度
	 * 
	 * @param enable
	 *            true开启，false关闭
	 */
	public void setSilentMode(boolean enable) {
		InstallSettings.setShowProgress(enable);
	}

}
