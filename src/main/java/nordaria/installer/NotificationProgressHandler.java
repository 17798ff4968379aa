package nordaria.installer;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

/**
 * 显示下载进度通知栏
 */
public class NotificationProgressHandler extends Handler {
	public final int mode;
	public final Notification notification;
	public final int titleId;
	public final String title;
	public final int progressId;
	public final NotificationManager notificationManager;
	public final int notificationId;
	
	public NotificationProgressHandler(int mode, Notification notification, int titleId,
						String title, int progressId, NotificationManager notificationManager, int notificationId) {
		this.mode = mode;
		this.notification = notification;
		this.titleId = titleId;
		this.title = title;
		this.progressId = progressId;
		this.notificationManager = notificationManager;
		this.notificationId = notificationId;
	}

	@Override
	public void handleMessage(Message msg){
		// 只处理下载和升级两种模式
		if(mode == UpdateHelper.getTypeDownload()) {
			if(InstallSettings.getAutoInstall() == false) return;
		} else if(mode == UpdateHelper.getTypeUpgrade()) {
			if(InstallSettings.getShowProgress() == false) return;
		} else {
			return;
		}
    	
		switch(msg.what){
		case 0:
			Integer progress = (Integer)msg.obj;
			notification.contentView.setTextViewText(titleId, title+progress+"%");
			notification.contentView.setProgressBar(progressId,100, progress, false);
			notificationManager.notify(notificationId, notification);
			
			if(progress == 100) notificationManager.cancel(notificationId);
			break;
			
		case 1:
			// 下载完成，取消通知
			notificationManager.cancel(notificationId);
			break;
			
		case 2:
			notification.contentView.setTextViewText(titleId, title+"失败");
			notification.contentView.setProgressBar(progressId,100, 0, false);
			notificationManager.notify(notificationId, notification);
			break;
			
		default:
			break;
		}
		
	}
}
