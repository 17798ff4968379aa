/*
 * Holds the results of an update query and the client's install mode, and turns them into the tip
 * text that query callbacks receive. installMode, status and savedSize must be set before
 * buildTipText is called, since tipText is only computed there.
 */
package nordaria.installer;

import java.text.DecimalFormat;

/**
 * 升级数据
 * 
 */
public class UpdateInfo {

	/**
	 * 91助手状态:0未安装，1版本较旧，2版本较新，3支持无界面升级
	 */
	public int installMode;
	
	/**
	 * 查询结果状态码:
	 * <ul>
	 * <li>UpdateHelper.STATUS_FULL_UPGRADE(0):未查询到更新数据
	 * <li>UpdateHelper.STATUS_INCREMENT_UPGRADE(1)：没有增量包
	 * <li>UpdateHelper.STATUS_SAVE_FLOW(2):有增量包，可节省流量
	 * </ul>
	 */
	public int status;
	
	
	
	/**
	 * 全量更新包大小(单位B)
	 */
	public long totalSize;

	/**
	 * 增量更新包大小(单位B)
	 */
	public long incrementSize;

	/**
	 * 节省流量大小(单位B)
	 */
	public long savedSize;

	public static String formatSize(float size) {
		String measure = "B";

		// Divides by 1024 at most twice, so MB is the largest unit, and prints two decimals: 1536
		// gives 1.50KB and 3,800,000 gives 3.62MB.
		if (size >= 1024f) {
			size = size / 1024f;
			measure = "KB";

			if (size >= 1024f) {
				size = size / 1024f;
				measure = "MB";
			}
		}

		DecimalFormat df = new DecimalFormat("0.00");
		df.setGroupingSize(2);

		return df.format(size) + measure;
	}

	public void buildTipText() {
		// Starts from the default text, which stays for status 0 or 1 whenever installMode is not
		// 0.
		tipText = "使用91助手智能升级，节省流量。";
		if (status == UpdateHelper.STATUS_FULL_UPGRADE) {
			if (installMode == 0) {
				tipText = "下载91助手，享受智能升级的快乐！";
			}
		} else if (status == UpdateHelper.STATUS_INCREMENT_UPGRADE) {
			if (installMode == 0) {
				tipText = "安装91助手，使用91助手智能升级，节省流量。";
			}
		} else if (status == UpdateHelper.STATUS_SAVE_FLOW) {
			final String saveFlow = formatSize(savedSize);
			if (installMode == 0) {
				tipText = String.format("安装91助手，使用智能升级可以为您节省%1$s流量。", saveFlow);
			} else if (installMode == 1) {
				tipText = String.format("升级91助手，使用智能升级可以为您节省%1$s流量。", saveFlow);
			} else if (installMode == 2 || installMode == 3) {
				tipText = String.format("使用91助手智能升级可以为您节省%1$s流量。", saveFlow);
			}else {
				tipText = "下载91助手，享受智能升级的快乐！";
			}
		} else {
			tipText = "下载91助手，享受智能升级的快乐！";
		}
	}

	public String tipText = "";

}
