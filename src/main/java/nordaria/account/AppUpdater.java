/*
 * Checks for a newer app version and, depending on the returned status and install mode, shows a
 * notice, asks the user with one of three alert prompts, or starts an update at once. The prompts
 * hand the work to UpdateManager with one or both inner listeners. Those listeners report download
 * and install progress by reusing the shared progressDialog and installDialog. Call getInstance
 * first, and call checkUpdate before any download starts, so the listeners build their dialogs on
 * that call's context rather than the one the constructor stored.
 */
package nordaria.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.ralrazo.UI.R;

import nordaria.dialog.AlertDialog;
import nordaria.helper.DialogHelper;
import nordaria.installer.DownloadListener2;
import nordaria.installer.UpdateInfo;
import nordaria.installer.UpdateManager;
import nordaria.installer.UpdateQueryCallback;
import nordaria.calendar.CommonUtils;

/**
 * Shows the update prompts and drives one pair of progress dialogs that both download listeners
 * share. The alert prompts use the context passed to each call, and the progress dialogs use the
 * context of the last checkUpdate (a screen: a dialog needs its window).
 */
public class AppUpdater {

    /**
     * Lazily created singleton: getInstance builds it only once, so the context passed on later
     * calls never reaches the constructor.
     */
    public static AppUpdater instance;
    /**
     * Horizontal percentage dialog shared by both listeners across downloads; it is created on the
     * first download start and is never set back to null.
     */
    public ProgressDialog progressDialog;
    /**
     * Spinner used only by AppProgressListener during installation; it is created on the first
     * install start and afterwards only shown or hidden.
     */
    public ProgressDialog installDialog;
    public AssistantProgressListener assistantListener = new AssistantProgressListener();
    public AppProgressListener appListener = new AppProgressListener();
    /**
     * Read by both listeners whenever they create a dialog, and overwritten by every checkUpdate.
     */
    public Context context;

    public UpdateManager updater;

    /**
     * The channel is initialised with the context exactly as passed in, while the field keeps the
     * result of getAppContext.
     */
    public AppUpdater(Context context) {
        this.context = CommonUtils.getAppContext(context);

        updater = UpdateManager.getInstance();
        updater.initChannel(context, null);
        updater.setDebugMode(true);
        updater.setSilentMode(true);
    }

    public static AppUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdater(context);
        }
        return instance;
    }

    /**
     * Queries update info asynchronously and chooses the reaction in the callback. showWhenLatest
     * only decides whether status 0 produces a notice, so checkUpdate(screen, false) with status 0
     * shows nothing at all.
     */
    public void checkUpdate(final Context context, final boolean showWhenLatest) {
        // Stored before the query so that dialogs the listeners create later attach to this
        // screen.
        this.context = context;
        updater.checkUpdateInfo(context, new UpdateQueryCallback() {
            @Override
            public void onUpdateQueried(UpdateInfo updateInfo) {
                // Only statuses 0, 1 and 2 are handled; any other value leaves the screen
                // unchanged.
                int status = updateInfo.status;
                if (status == 0) {
                    if (showWhenLatest) {
                        showMessage(context, "已经是最新版本");
                    }

                } else if (status == 1) {
                    // With status 1, install mode 0 asks first, while every other mode skips the
                    // prompt and starts the update for one fixed package immediately, reporting
                    // through appListener alone.
                    if (updateInfo.installMode == 0) {
                        showDownloadDialog(context, updateInfo.tipText);
                    } else {
                        UpdateManager.getInstance().startUpdateForPackage(context, "com.dalneno.PetWeather", appListener);
                    }

                } else if (status == 2) {
                    // With status 2, mode 0 opens the download prompt, mode 1 the three-button
                    // prompt, and modes 2 and 3 the smart-upgrade prompt; any other mode shows
                    // nothing.
                    int mode = updateInfo.installMode;

                    if (mode == 0) {
                        showDownloadDialog(context, updateInfo.tipText);
                    } else if (mode == 1) {
                        showUpgradeDialog(context, updateInfo.tipText);
                    } else if (mode == 2
                            || mode == 3) {
                        showSmartUpgradeDialog(context, updateInfo.tipText);
                    }
                }
            }
        });
    }

    /**
     * Offers two update paths: the positive button updates with appListener alone, the neutral
     * button with both the assistant and app listeners, and the negative button only closes the
     * prompt.
     */
    public final void showUpgradeDialog(final Context context, String text) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        dialog.setTitle("提示");
        dialog.setMessageText(text);
        dialog.setPositiveButton("升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.getInstance().startUpdate(context, appListener);
            }
        });
        dialog.setNeutralButton("下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.getInstance().startUpdateWithListeners(context, assistantListener, appListener);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Single-choice prompt whose confirm button starts the two-listener update, so both downloads
     * report into the same progressDialog.
     */
    public final void showDownloadDialog(final Context context, String text) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        dialog.setTitle("提示");
        dialog.setMessageText(text);
        dialog.setPositiveButton("下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.getInstance().startUpdateWithListeners(context, assistantListener, appListener);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    //智能更新
    public final void showSmartUpgradeDialog(final Context context, String text) {
        // Confirm starts the update with appListener only, so no assistant messages appear; cancel
        // has a null listener.
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        dialog.setTitle("提示");
        dialog.setMessageText(text);
        dialog.setPositiveButton("智能升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.getInstance().startUpdate(context, appListener);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Plain notice with one confirm button and no follow-up action; here it is used only for the
     * status-0 case.
     */
    public final void showMessage(Context context, String text) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        dialog.setTitle("提示");
        dialog.setMessageText(text);
        dialog.setPositiveButton("确定", null);
        dialog.show();
    }


    /**
     * Drives the shared dialogs for the app download: a horizontal bar while downloading, then a
     * spinner while installing. Every callback catches and prints exceptions, so a dialog that
     * cannot be shown does not break the update callback.
     */
    public class AppProgressListener implements DownloadListener2 {

        @Override
        public void onDownloadStarted(long totalSize) {
            try {
                if (progressDialog == null) {
                    // Built on the field context at the first download start and reused
                    // afterwards, so a later checkUpdate from another screen does not rebuild it.
                    progressDialog = new ProgressDialog(context);
                }
                // Hides a spinner left from an earlier install, so that only the progress bar is
                // visible.
                if (installDialog != null) {
                    installDialog.hide();
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("应用下载开始");
                progressDialog.setProgress(0);
                // A maximum of 100 makes the value a percentage, which matches the calculation in
                // onDownloadProgress; setting 0 first resets any value left from a previous run.
                progressDialog.setMax(100);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadProgress(long receivedSize, long totalSize) {
            try {
                // Progress that arrives before any start callback is dropped, because no dialog
                // exists yet.
                if (progressDialog == null) {
                    return;
                }
                int progress = 0;
                // The percentage is computed in long before the cast; for example, 512000 of
                // 2048000 bytes gives 51200000 / 2048000 = 25. A total size of 0 leaves the value
                // at 0 instead of dividing by zero.
                if (totalSize != 0) {
                    progress = (int) (receivedSize * 100 / totalSize);
                }
                progressDialog.setProgress(progress);
                progressDialog.setMessage("应用下载进行中");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadSucceeded() {
            try {
                if (progressDialog == null) {
                    return;
                }
                progressDialog.setProgress(100);
                progressDialog.setMessage("应用下载成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadCancelled() {
            try {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                // Cancelling hides both dialogs; hide keeps them for reuse rather than dismissing
                // them.
                if (installDialog != null && installDialog.isShowing()) {
                    installDialog.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadFailed() {
            try {
                if (progressDialog == null) {
                    return;
                }
                // On failure the dialog stays visible, reset to 0 and showing the failure message.
                progressDialog.setProgress(0);
                progressDialog.setMessage("应用更新失败");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInstallStarted() {
            try {
                // Hands over from the download bar to the install spinner.
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                // Built and configured only once, with the dialog style resource; later install
                // starts reuse it.
                if (installDialog == null) {
                    installDialog = new ProgressDialog(context, R.style.dialog);
                    installDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    installDialog.setMessage("应用安装开始,请稍候...");
                    DialogHelper.showDialog(installDialog);
                }
                // Shows the spinner again when an earlier hide left it hidden.
                if (!installDialog.isShowing()) {
                    installDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the dialogs in the same way as AppProgressListener, with two differences: cancel
     * hides only progressDialog, and install start leaves the bar at 100 instead of switching to a
     * spinner.
     */
    public class AssistantProgressListener implements DownloadListener2 {

        @Override
        public void onDownloadStarted(long totalSize) {
            try {
                if (progressDialog == null) {
                    // Shares the single progressDialog with appListener, so whichever download
                    // starts later resets it to 0 and replaces the message.
                    progressDialog = new ProgressDialog(context);
                }
                if (installDialog != null) {
                    installDialog.hide();
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("91助手下载开始");
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadProgress(long receivedSize, long totalSize) {
            try {
                if (progressDialog == null) {
                    return;
                }
                int progress = 0;
                if (totalSize != 0) {
                    // Uses the same percentage rule as the app listener: for example, 300 of 1200
                    // bytes gives 25, and a size of 0 gives 0.
                    progress = (int) (receivedSize * 100 / totalSize);
                }
                progressDialog.setProgress(progress);
                progressDialog.setMessage("91助手下载进行中");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadSucceeded() {
            try {
                if (progressDialog == null) {
                    return;
                }
                progressDialog.setProgress(100);
                progressDialog.setMessage("91助手下载成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadCancelled() {
            try {
                if (progressDialog == null) {
                    return;
                }
                progressDialog.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadFailed() {
            try {
                if (progressDialog == null) {
                    return;
                }
                progressDialog.setProgress(0);
                progressDialog.setMessage("91助手下载失败");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInstallStarted() {
            try {
                // No spinner appears here; the bar is only marked complete with an install
                // message.
                if(progressDialog != null) {
                    progressDialog.setProgress(100);
                    progressDialog.setMessage("91助手安装开始");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
