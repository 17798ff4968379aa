package nordaria.installer;

/**
 * 供外部调用的下载升级回调接口
 * 
 */
public interface DownloadListener2 {

	/**
	 * 升级安装开始时的回调
	 */
	void onInstallStarted();

	/**
	 * 下载失败时的回调
	 */
	void onDownloadFailed();

	/**
	 * 下载启动时的回调
	 * 
	 * @param downloadSize
	 *            下载文件大小
	 */
	void onDownloadStarted(long downloadSize);

	/**
	 * 下载进度改变时的回调
	 * 
	 * @param downloadedSize
	 *            已下载的大小
	 * @param totalSize
	 *            总下载文件的大小
	 */
	void onDownloadProgress(long downloadedSize, long totalSize);

	/**
	 * 下载成功时的回调
	 */
	void onDownloadSucceeded();

	/**
	 * 下载取消时的回调
	 */
	void onDownloadCancelled();
}
