/*
 * Base listener for a rewarded video ad that shows a non-cancelable loading dialog from the moment
 * it is constructed, and dismisses it when the ad is presented or fails. Subclasses must call
 * super in those callbacks, or the dialog stays up.
 */
package nordaria.rewardad;

import android.app.ProgressDialog;
import android.support.annotation.CallSuper;

import com.ralrazo.UI.R;
import com.ralrazo.ad.RewardVideoAdController;

import nordaria.helper.DialogHelper;
import nordaria.util2.ActivityTracker;

/**
 * 功能描述：带进度条的激励广告监听基类
 */
public abstract class RewardAdLoadingListener implements RewardVideoAdController.RewardVideoListener {

    public  ProgressDialog loadingDialog;

    public RewardAdLoadingListener() {
        showLoading();
    }

    /* 在此方法中检查是否有进度条在显示，有就隐藏 */
    @CallSuper
    @Override
    public void onAdPresent(RewardVideoAdController controller) {
        dismissLoading();
    }

    @CallSuper
    @Override
    public void onAdFailed(RewardVideoAdController controller, String reason) {
        dismissLoading();
    }

    // 隐藏进度条
    public void dismissLoading(){

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Clearing the field makes repeated dismissals harmless and lets the next showLoading
        // build a fresh dialog.
        loadingDialog = null;
    }

    // 创建加载中进度条
    public void showLoading() {
        if (loadingDialog == null) {
            // The dialog is tied to whichever activity is on top when it is first created.
            loadingDialog = new ProgressDialog(ActivityTracker.getTopActivity(), R.style.dialog);
        }

        loadingDialog.setMessage("请稍等片刻...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        DialogHelper.register(loadingDialog);
    }

}
