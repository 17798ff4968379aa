/*
 * Static entry points for upgrading an app through an external update client. A channel set by
 * initChannel gates most paths. An upgrade then goes either through a bound update service, whose
 * interface UpdateServiceConnection keeps in a static field, or through a market details page. It
 * also queries update sizes from a web service, derives the client's install mode, polls which app
 * is in front before choosing a route, and builds the notification handler that the download
 * runnables report to.
 */
package nordaria.installer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import nordaria.aidl.IUpdateService;
import nordaria.update.ApkDigest;
import nordaria.update.DebugLog;
import nordaria.update.DeviceInfo;
import nordaria.update.HttpUtil;
import nordaria.update.ResourceIds;
import nordaria.support.InstallUtil;

/**
 * 91助手智能升级客户端功能实现
 * 
 */
public class UpdateHelper {

	/**
	 * 未查询到更新数据
	 */
	static final int STATUS_FULL_UPGRADE = 0;
	/**
	 * 没有增量包
	 */
	static final int STATUS_INCREMENT_UPGRADE = 1;
	/**
	 * 有增量包，可节省流量
	 */
	static final int STATUS_SAVE_FLOW = 2;

	/**
	 * One shared connection object, so each bindService call from bindAndUpgrade reuses it and its
	 * callbacks update the static service field.
	 */
	public static ServiceConnection serviceConnection = new UpdateServiceConnection();

	/**
	 * Null until the connection reports a service, and null again after a disconnect.
	 * bindAndUpgrade binds only while it is null, and ServiceDownloadRunnable reads it when its
	 * thread runs.
	 */
	public static IUpdateService service;

	public static PackageAddedReceiver installer;

	// 通知类型，下载
	public static int typeDownload = 0;

	// 通知类型，升级
	public static int typeUpgrade = 1;

	/**
	 * A null or empty channel makes bindAndUpgrade, downloadAndUpgrade, queryUpdateInfo and
	 * startMarketDetail return without doing anything, so initChannel must succeed first.
	 */
	public static String channel;

	/**
	 * 初始化渠道号。如果传入空值，则从配置文件中读取。
	 * 
	 * @param context
	 *            应用上下文，用于获取配置文件中的渠道号
	 * @param defaultChannel
	 *            设置的手动渠道号
	 * @return 渠道号有效返回true，否则返回false
	 */
	public static boolean initChannel(Context context, String defaultChannel) {
		// Holds the result, which is true only once channel ends up non-empty; it stays false when
		// any step throws.
		boolean invalid = false;
		try {
			if (TextUtils.isEmpty(defaultChannel)) {
				// With no manifest meta-data, metaData is null and this throws, which is caught.
				// channel then keeps whatever it held before, and false is returned.
				Object value = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.get("91SMARTUPDATE_CHANNEL");
				channel = value == null ? null : String.valueOf(value);
			} else {
				channel = defaultChannel;
			}
			invalid = !TextUtils.isEmpty(channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return invalid;
	}

	/**
	 * 升级当前应用
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param listener
	 *            下载回调监听器
	 */
	public static void updateSelf(Context context, DownloadListener2 listener) {
		String packageName = context.getPackageName();
		updateWithPackage(context, packageName, listener);
	}

	/**
	 * 下载91助手并升级当前应用
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param updateInfoListener
	 *            升级信息回调监听器
	 * @param downloadListener
	 *            下载回调监听器
	 */
	public static void updateSelfWithListeners(Context context,
			DownloadListener2 updateInfoListener,
			DownloadListener2 downloadListener) {
		String packageName = context.getPackageName();
		downloadAndUpgrade(context, packageName, updateInfoListener,
				downloadListener);
	}

	/**
	 * 升级指定的应用。支持无界面升级时在后台升级，否则打开市场详情页。
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param packageName
	 *            指定的应用包名
	 * @param listener
	 *            下载回调监听器
	 */
	public static void updateWithPackage(Context context, String packageName,
			DownloadListener2 listener) {
		// Availability is judged only by whether some installed service answers this action.
		// Binding can still fail later, which bindAndUpgrade handles by falling back to the market
		// page.
		boolean canSilent = isServiceAvailable(context,
				"com.nd.android.smartupdate.aidl.UpdateService");
		if (canSilent) {
			DebugLog.log("后台升级");
			bindAndUpgrade(context, packageName, listener);
		} else {
			DebugLog.log("前台升级");
			startMarketDetail(context, packageName);
		}
	}

	/**
	 * 判断服务是否可用做升级
	 * 
	 * @param context
	 *            上下文
	 * @param serviceName
	 *            服务名
	 * @return
	 */
	public static boolean isServiceAvailable(Context context, String serviceName) {
		boolean bResult = false;
		PackageManager pm = context.getPackageManager();
		try {
			// Resolves an implicit Intent that carries the name as its action. Any match counts as
			// available, and an exception from the query counts as unavailable.
			List<ResolveInfo> authorsServices = pm.queryIntentServices(
					new Intent(serviceName), 0);
			bResult = !authorsServices.isEmpty();

		} catch (Exception e) {
		}
		return bResult;
	}

	/**
	 * 绑定91助手升级服务并升级指定的应用
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param packageName
	 *            指定的应用包名
	 * @param listener
	 *            下载回调监听器
	 */
	public static void bindAndUpgrade(Context context, String packageName,
			DownloadListener2 listener) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		// Created with the no-argument constructor, so it binds to the calling thread's Looper.
		// The caller must be on a thread that has one, and every later event for this upgrade runs
		// there.
		Handler mainHandler = new Handler();

		// May be null when notification resources are missing; each download runnable checks for
		// that.
		Handler notifyHandler = createNotifyHandler(context, typeUpgrade);
		Intent intent = new Intent("com.nd.android.smartupdate.aidl.UpdateService");

		String status = "";

		// Binds only when no service is stored yet; otherwise the existing service is reused. The
		// shared connection sets the field once binding completes.
		if (service == null) {
			// bindService returning false means the service could not be bound, so the upgrade
			// falls back to the market details page instead.
			if (!context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				status = "绑定失败，进入有界面升级";
				DebugLog.log(status);
				// 绑定失败则进入有界面升级
				startMarketDetail(context, packageName);
				return;
			}
			status = "绑定成功";
		} else {
			status = "已经绑定";
		}
		DebugLog.log(status);

		UpdateDownloadCallback callback = new UpdateDownloadCallback(mainHandler, notifyHandler,
				listener, context, packageName);
		// The 1000 ms delay gives onServiceConnected time to store the service before
		// ServiceDownloadRunnable reads it. If the service has not arrived by then, the download
		// reports failure.
		long endWaitTime = 1 * 1000;
		mainHandler.postDelayed(new ServiceBindRunnable(packageName, callback,
				listener), endWaitTime);
	}

	/**
	 * 下载91助手并升级指定应用
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param packageName
	 *            指定的应用包名
	 * @param updateInfoListener
	 *            升级信息回调监听器
	 * @param downloadListener
	 *            下载回调监听器
	 */
	public static void downloadAndUpgrade(Context context, String packageName,
			DownloadListener2 updateInfoListener,
			DownloadListener2 downloadListener) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}

		String apkPath = getApkPath(context);
		String url = "http://metrics.example/stat.ashx?act=110&appid=5&appchl=" + channel;

		Handler notifyHandler = createNotifyHandler(context, typeDownload);

		// Bound to the calling thread's Looper, so any messages it receives are delivered to
		// downloadListener on that thread; the caller needs a Looper here as well.
		ProgressHandler progressHandler = new ProgressHandler(downloadListener);
		ApkDownloadTask fileget = new ApkDownloadTask(context, url, apkPath,
				notifyHandler, progressHandler, packageName,
				updateInfoListener, downloadListener);
		fileget.execute(new String[0]);
	}

	/**
	 * 创建通知栏显示下载进度的处理函数
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param type
	 *            通知的类型
	 * @return 缺少通知资源时返回null
	 */
	public static Handler createNotifyHandler(Context context, int type) {
		// 初始化通知
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int iconId = ResourceIds.getDrawableId(context, "nd_icon_notify");
		int layoutId = ResourceIds.getLayoutId(context,
				"nd_assistant_noitifyview");
		int notifyId = ResourceIds.getIdId(context, "nd_assistant_textview");
		int progressId = ResourceIds.getIdId(context, "nd_assistant_progress");

		// If any of the four resource ids is 0, no handler is made and null is returned, so every
		// caller must allow for a null handler.
		if (iconId == 0 || layoutId == 0 || notifyId == 0 || progressId == 0) {
			return null;
		}

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 更改通知样式
		Notification notification = new Notification();
		notification.icon = iconId;
		String notificationText = "";
		if (type == typeDownload) {
			notificationText = "下载91助手";
		} else if (type == typeUpgrade) {
			notificationText = "升级";
		}

		notification.tickerText = notificationText;
		notification.contentView = new RemoteViews(context.getPackageName(),
				layoutId);
		notification.contentIntent = contentIntent;

		// 创建下载进度条的处理函数
		return new NotificationProgressHandler(type, notification, notifyId,
				notificationText, progressId, notificationManager, layoutId);
	}

	/**
	 * 查询更新信息
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param callback
	 *            查询回调
	 */
	public static void queryUpdateInfo(Context context, UpdateQueryCallback callback) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}

		// A fresh UpdateInfo is handed to the task along with the callback. Its int fields start
		// at 0, which is STATUS_FULL_UPGRADE and installMode 0.
		UpdateInfo info = new UpdateInfo();
		new PrepareInstallTask(context, info, callback).execute(new String[0]);
	}

	/**
	 * 获取升级信息
	 * 
	 * @param context
	 *            Android应用上下文
	 * @param info
	 *            要获取的升级信息
	 * @param callback
	 *            升级信息
	 */
	public static void checkUpdateMode(Context context, UpdateInfo info,
			UpdateQueryCallback callback) {
		resolveUpdateMode(context, info, callback);
	}

	/**
	 * 申请更新信息
	 * 
	 * @param passedPkgName
	 *            包名
	 * @param passedVersion
	 *            版本名
	 * @param passedVersionCode
	 *            版本代码
	 */
	public static void requestUpdateInfo(Context context, UpdateInfo info,
			String passedPkgName, String passedVersion, int passedVersionCode) {
		fetchUpdateInfo(context, info, passedPkgName, passedVersion,
				passedVersionCode);
	}

	/**
	 * 是否为应用私有目录下的文件
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            文件路径
	 * @return
	 */
	public static boolean isFileInAppDir(Context context, String path) {
		return isInAppFilesDir(context, path);
	}

	/**
	 * 文件是否在应用私有目录下
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static boolean isInAppFilesDir(Context context, String path) {
		String filesRootDir = context.getFilesDir().getAbsolutePath();
		// A plain string-prefix test against the absolute files directory; a null path gives
		// false.
		if (path != null && path.startsWith(filesRootDir)) {
			return true;
		}
		return false;
	}

	/**
	 * 为应用私有目录下的文件及其上级目录开放权限
	 * 
	 * @param context
	 * @param path
	 */
	public static void cleanAppFiles(Context context, String path) {
		boolean isUnlockDir = false;
		try {
			isUnlockDir = isInAppFilesDir(context, path);
			if (isUnlockDir) {
				File appFilesRootDir = new File(context.getFilesDir()
						.getAbsolutePath());
				String rootDir = appFilesRootDir.getParent();

				// Walks up from the path to the parent of the files directory, changing each level
				// on the way. For example, <files>/a/b.apk gets 644, then <files>/a and <files>
				// get 711, and the stop level itself is left alone.
				while (!path.equals(rootDir)) {
					setFullPermissions(path);
					path = new File(path).getParent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setFullPermissions(String filePath) {
		try {
			// 给文件开放读取权限，给目录开放访问权限
			String[] argsrights = new String[3];
			argsrights[0] = "chmod";
			// Directories get 711, so others can pass through but not list them; files get 644, so
			// others can read them.
			argsrights[1] = new File(filePath).isDirectory() ? "711" : "644";
			argsrights[2] = filePath;
			Process process = Runtime.getRuntime().exec(argsrights);
			try {
				// Waiting makes the change complete before the caller moves on to the next level;
				// destroy then releases the process either way.
				process.waitFor();
			} finally {
				process.destroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void installApk(final Context context, String filePath) {
		installApkFile(context, filePath);
	}

	public static void installApkFile(Context context, String filePath) {
		try {
			File originFile = new File(filePath);
			if (!originFile.exists()) {
				return;
			}
			context.startActivity(InstallUtil.createInstallIntent(context, originFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开市场页面
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void openMarketPage(Context context, String packageName) {
		startMarketDetail(context, packageName);
	}

	/**
	 * 开启市场详情页
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void startMarketDetail(Context context, String packageName) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		Uri uri = Uri.parse("91market://details?id=" + packageName);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.putExtra("AUTODOWNLOAD", true);
		intent.putExtra("FROMUPDATE", true);
		// Needed because the context may be a non-Activity one, such as an application or service
		// context, where startActivity outside a new task fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获取安装包路径
	 * 
	 * @return
	 */
	public static String getApkPath(Context context) {
		return context.getFilesDir() + "/91assistant.apk";
	}

	/**
	 * 决定更新模式
	 * 
	 * @param context
	 *            上下文
	 * @param info
	 *            更新信息
	 */
	public static void resolveUpdateMode(Context context, UpdateInfo info,
			UpdateQueryCallback callback) {
		int installMode = 0;
		// Mode from the three flags: not installed gives 0. Installed with versionCode below 45
		// gives 1. At 45 or above, it gives 3 when the update service resolves and 2 when it does
		// not.
		boolean[] pandaState = queryPandaState(context);
		if (!pandaState[0]) {
			installMode = 0;
		} else {
			if (!pandaState[1]) {
				installMode = 1;
			} else if (pandaState[2]) {
				installMode = 3;
			} else {
				installMode = 2;
			}
		}
		info.installMode = installMode;
		// The tip also depends on status and savedSize, so those must already be filled, as
		// fetchUpdateInfo does, before this runs.
		info.buildTipText();

		if (callback != null) {
			callback.onUpdateQueried(info);
		}
	}

	/**
	 * 查询更新信息
	 * 
	 * @param context
	 *            上下文
	 * @param info
	 *            更新信息
	 * @param passedPkgName
	 *            包名，为null时使用当前应用
	 * @param passedVersion
	 *            版本名
	 * @param passedVersionCode
	 *            版本代码
	 */
	public static void fetchUpdateInfo(Context context, UpdateInfo info,
			final String passedPkgName, final String passedVersion,
			int passedVersionCode) {
		try {
			String pkgName = passedPkgName;
			String version = passedVersion;
			int versionCode = passedVersionCode;

			// The query string carries the SDK version, the device and subscriber ids, and the
			// channel. String concatenation turns a null channel into the text null.
			String parameters = "act=208&iv=7&increment="
					+ 2
					+ "&mt=4&osv="
					+ DeviceInfo.getSdkVersionName()
					+ "&imei="
					+ DeviceInfo.getDeviceId(context)
					+ "&imsi="
					+ DeviceInfo.getSubscriberId(context)
					+ "&updateChannel=" + channel;
			String url = "http://versions.example/service.ashx" + "?" + parameters;

			// With no package name, the app's own installed versionCode and versionName replace
			// the passed ones. So passedVersion and passedVersionCode matter only when a package
			// is named.
			if (null == pkgName) {
				pkgName = context.getPackageName();
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						pkgName, PackageManager.GET_ACTIVITIES);
				if (null != pInfo) {
					versionCode = pInfo.versionCode;
					version = pInfo.versionName;
				} else {
					version = "";
					versionCode = 1;
				}
			}
			// Builds name,code,version,digest; for example com.example.app,12,1.2,<digest>. The
			// substring below then cuts off the final semicolon.
			StringBuffer installedSofts = new StringBuffer();
			installedSofts.append(pkgName + ",");
			installedSofts.append(versionCode + ",");
			installedSofts.append(version + ",");
			installedSofts.append(ApkDigest.packageMd5(context, pkgName)
					+ ";");

			String post = "installedSofts="
					+ installedSofts.substring(0, installedSofts.length() - 1);
			JSONObject jsonObj = HttpUtil.postJson(context, url, post);
			// When the request yields no JSON, info is left untouched, so a fresh UpdateInfo keeps
			// status 0.
			if (jsonObj == null) {
				return;
			}
			JSONArray resultArray = jsonObj.optJSONArray("Result");

			if (resultArray != null && resultArray.length() != 0) {
				JSONObject object = resultArray.getJSONObject(0);

				info.incrementSize = object.optLong("fincSize");
				info.totalSize = object.optLong("fsize");

				// A zero or missing fincSize means there is no increment. Otherwise savedSize is
				// the full size minus the increment: fsize 5,000,000 and fincSize 1,200,000 give
				// 3,800,000 bytes.
				if (info.incrementSize == 0) {
					info.status = STATUS_INCREMENT_UPGRADE;
				} else {
					info.status = STATUS_SAVE_FLOW;
					info.savedSize = info.totalSize - info.incrementSize;
				}
			} else {
				info.status = STATUS_FULL_UPGRADE;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始前台轮询
	 * <p>
	 * 2秒后每秒判断一次本应用或91助手是否在前台，任一在前台或已判断6次后停止轮询，
	 * 再根据是否支持无界面升级选择后台升级或打开市场详情页。
	 * </p>
	 */
	public static void startForegroundPolling(Context context,
			String pkgName, DownloadListener2 listener) {
		// Built on the calling thread, so the final choice runs on that thread's Looper even
		// though the checks run on the timer's thread.
		final ForegroundCheckHandler handler = new ForegroundCheckHandler(
				context, pkgName, listener);

		final Timer timer = new Timer();
		TimerTask timerTask = new ForegroundPollTask(context, timer, handler);
		// The first check comes after 2000 ms, then one every 1000 ms until ForegroundPollTask
		// cancels this timer, at the latest on its sixth run.
		timer.schedule(timerTask, 2000L, 1000L);

	}

	/**
	 * 开始后台升级
	 * 
	 * @param context
	 * @param packageName
	 * @param listener
	 */
	public static void startBackgroundUpgrade(Context context,
			String packageName, DownloadListener2 listener) {
		bindAndUpgrade(context, packageName, listener);
	}

	/**
	 * 查看91助手客户端状态
	 * 
	 * @param context
	 * 
	 * @return 91助手客户端是否已安装，返回的数组的索引号为0;安装版本是否比较新（是否大于或等于45），返回的数组的索引号为1;是否支持无界面升级，返回的数组的索引号为2.
	 */
	public static boolean[] queryPandaState(Context context) {
		boolean[] res = new boolean[3];
		PackageManager pkgManager = context.getPackageManager();
		try {
			// When the package is not installed this lookup throws, and the empty catch absorbs
			// it, so all three flags stay false.
			PackageInfo pInfo = pkgManager.getPackageInfo(
					"com.dragon.android.pandaspace", PackageManager.GET_ACTIVITIES);
			if (pInfo != null) {
				res[0] = true;
				// The service check runs only for versionCode 45 and up, so index 2 is never true
				// while index 1 is false.
				if (pInfo.versionCode >= 45) {
					res[1] = true;

					// 仅当已安装版本比较新时，才判断是否支持无界面升级
					if (isServiceAvailable(context, "com.nd.android.smartupdate.aidl.UpdateService")) {
						res[2] = true;
					}
				} else {
					res[1] = false;
				}
			} else {
				res[0] = false;
				res[1] = false;
			}
		} catch (Exception e) {
		}

		return res;
	}

	/**
	 * 设置已绑定的升级服务
	 * 
	 * @param service
	 *            升级服务
	 */
	public static void setService(IUpdateService service) {
		UpdateHelper.service = service;
	}

	/**
	 * 获取已绑定的升级服务
	 * 
	 * @return 升级服务
	 */
	public static IUpdateService getService() {
		return UpdateHelper.service;
	}

	/**
	 * 设置安装广播接收器
	 * 
	 * @param installer
	 *            安装广播接收器
	 */
	public static void setInstaller(PackageAddedReceiver installer) {
		UpdateHelper.installer = installer;
	}

	/**
	 * 获取安装广播接收器
	 * 
	 * @return 安装广播接收器
	 */
	public static PackageAddedReceiver getInstaller() {
		return installer;
	}

	/**
	 * 获取下载的通知类型
	 * 
	 * @return
	 */
	public static int getTypeDownload() {
		return typeDownload;
	}

	/**
	 * 获取升级的通知类型
	 * 
	 * @return
	 */
	public static int getTypeUpgrade() {
		return typeUpgrade;
	}

	
	public static boolean isAppForeground(Context context, String pkgName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is examined. An empty list gives false, and a match needs that task's
		// top activity package to equal pkgName exactly.
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(1);
		if (!list.isEmpty()) {
			ActivityManager.RunningTaskInfo appProcess = list.get(0);
			if (appProcess.topActivity.getPackageName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

}
