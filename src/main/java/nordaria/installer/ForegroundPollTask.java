/*
 * Timer task that on each run checks whether this app or a second client package is the top task.
 * On the first hit, or on the sixth run, it cancels its timer and picks the upgrade route. The
 * choice goes to the given handler as code 0 (bound-service upgrade) or 1 (market page), so the
 * action runs on that handler's thread rather than the timer thread.
 */
package nordaria.installer;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import nordaria.update.DebugLog;

/**
 * 轮询本应用或91助手是否在前台，最多判断6次
 * <p>
 * 任一在前台或已判断6次后停止轮询，并根据是否支持无界面升级选择升级方式
 * </p>
 * 
 */
public class ForegroundPollTask extends TimerTask {

	public final Context context;

	public final Timer timer;

	public final Handler handler;

	/** 运行次数 */
	public int runCount = 0;

	public ForegroundPollTask(Context context, Timer timer,
			Handler foregroundCheckHandler) {
		super();

		this.context = context;
		this.timer = timer;
		this.handler = foregroundCheckHandler;
	}

	@Override
	public void run() {
		try {
			boolean selfAppFg = UpdateHelper.isAppForeground(context,
					context.getPackageName());
			boolean pandaAppFg = UpdateHelper.isAppForeground(context,
					"com.dragon.android.pandaspace");

			DebugLog.log("第" + (runCount + 1) + "次判断应用是否在前台:" + selfAppFg + ",91助手是否在前台:"
					+ pandaAppFg);

			// 任意应用程序在前台，或者循环次数大于等于5
			if (selfAppFg || pandaAppFg || runCount >= 5) {
				timer.cancel();

				boolean canSilent = UpdateHelper.isServiceAvailable(context,
						"com.nd.android.smartupdate.aidl.UpdateService");

				DebugLog.log("程序是否在前台：" + selfAppFg + ",是否在支持无界面升级："
						+ canSilent);
				// Code 0 needs both an available update service and this app in front. The other
				// package being in front on its own still gives code 1.
				if (canSilent && selfAppFg) {
					// 支持无界面升级，则优先考虑无界面升级
					DebugLog.log("后台升级");
					handler.sendEmptyMessage(0);
				} else {
					// 不支持无界面升级，则直接跳转市场客户端
					DebugLog.log("前台升级");
					handler.sendEmptyMessage(1);
				}
			}

			runCount++;
		} catch (Exception e) {
			// A thrown check is only printed, so the timer keeps its schedule and runCount is not
			// advanced for that run.
			e.printStackTrace();
		}
	}

}
