/*
 * Acts on the outcome of foreground polling on the thread whose Looper was current when it was
 * built, since the no-argument Handler constructor binds there. Code 0 starts the bound-service
 * upgrade of the stored package, code 1 opens its market details page, and any other code is
 * ignored.
 */
package nordaria.installer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 前台轮询结束后选择升级方式的处理函数
 * 
 */
public class ForegroundCheckHandler extends Handler {
	/** 上下文 */
	public final Context context;

	/** 应用的包名 */
	public final String packageName;

	/** 下载升级回调 */
	public final DownloadListener2 listener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            要升级的应用包名
	 * @param listener
	 *            结果回调
	 */
	public ForegroundCheckHandler(Context context, String packageName,
			DownloadListener2 listener) {
		super();

		this.context = context;
		this.packageName = packageName;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 支持无界面升级，则优先考虑无界面升级
			UpdateHelper.startBackgroundUpgrade(context, packageName, listener);
			break;
		case 1:
			// 不支持无界面升级，则直接跳转市场客户端
			UpdateHelper.openMarketPage(context, packageName);
			break;
		}
	}

}
