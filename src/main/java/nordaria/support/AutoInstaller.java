/*
 * Installs downloaded APKs automatically. enable() registers installListener with EventBus at most
 * once. The listener reacts only to AppTask downloads whose status reaches state 15 and calls
 * install with the task's file. installIfValid checks the file with FileUtil.isValidFile, then
 * starts the system installer through InstallUtil with the context held by StorageInfo.
 */
package nordaria.support;

import java.io.File;

import nordaria.event.EventBus;
import nordaria.taskinfo.AppTask;
import nordaria.taskinfo.DownloadTask;
import nordaria.taskinfo.TaskStatus;
import nordaria.file.FileUtil;

/**
 * 自动安装类
 */
public class AutoInstaller {

    /**
     * Guards enable against registering the listener twice; nothing in this class sets it back to
     * false.
     */
    public static boolean autoInstallEnabled = false;

    public static void install(String path, File aFile) {
        installIfValid(path, aFile);
    }

    public static void installIfValid(String path, File fp) {
        if (!FileUtil.isValidFile(fp)) {
            return;
        }

        // The context comes from StorageInfo.appContext, which DownloadHelper.startDownloadService
        // assigns.
        InstallUtil.installApk(StorageInfo.getAppContext(), fp);
    }

    public static EventBus.Observer installListener = new EventBus.Observer() {
        @Override
        public void onEvent(DownloadTask dTask, TaskStatus status) {
            if (status == null || dTask == null) {
                return;
            }
            // Other DownloadTask kinds are ignored, so only AppTask downloads are installed.
            if (dTask instanceof AppTask == false) {
                return;
            }
            int state = status.getState();
            AppTask task = (AppTask) dTask;
            DebugLogger.debug("AutoInstall", "自动安装侦听器，接收到软件变化的通知:" + state);
            switch (state) {
                // 仅在状态15时尝试安装
                case 15:
                    DebugLogger.debug("AutoInstall", "判断是否需要安装");
                    install(task.getUrl(), dTask.getFile());
                    break;
            }
        }
    };

    public static boolean isEnabled() {
        return autoInstallEnabled;
    }

    // 注册下载监听，开启自动安装
    public static void enable() {
        if (autoInstallEnabled) {
            return;
        }

        // The flag is set before registering, so a repeated enable call returns early.
        autoInstallEnabled = true;
        EventBus.getInstance().addObserver(100, installListener);
    }
}
