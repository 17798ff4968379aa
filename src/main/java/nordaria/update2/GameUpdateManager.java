/*
 * Drives one material update cycle through the state field: 0 idle, 1 checking, 2 requesting, 3
 * downloading. startUpdate runs only from idle. It clears the download folder, settles any earlier
 * update, sets the local version and asks the server whether an update is needed. If one is, it
 * sends relative names and MD5 digests of local files, and the answer goes to handleUpdateResult,
 * directly or after a confirm dialog. Downloads end in onCompleted or onCancelled; a finished
 * update is flagged here and made active by GameUpdateHelper.recoverUpdate on the next check.
 */
package nordaria.update2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralrazo.Module.GameVersion;
import com.ralrazo.Module.update.GameUpdateDownload;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.GameResourceRequest.GameResourceRequest;
import com.ralrazo.request.GameResourceRequest.GameResourceRequestParams;
import com.ralrazo.request.GameResourceRequest.GameResourceResult;
import com.ralrazo.request.GameVersionCheckRequest.GameVersionCheckRequest;
import com.ralrazo.request.GameVersionCheckRequest.GameVersionCheckRequestParams;
import com.ralrazo.request.GameVersionCheckRequest.GameVersionCheckResult;

import nordaria.calendar.TaskExecutor;
import nordaria.debug.DebugConfig;
import nordaria.dialog.CommonDialog;
import nordaria.game3.GameBridge;
import nordaria.helper.ToastUtils;
import nordaria.util2.ActivityTracker;
import nordaria.util2.FileUtils;
import nordaria.util2.PathUtils;
import nordaria.util2.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服装素材版本管理类
 */
public class GameUpdateManager implements GameUpdateDownload.DownloadListener2, GameUpdateController {

    /**
     * Folders, relative to the download root, whose downloaded files copyBundledAssets also places
     * in the active preload folder.
     */
    public static final String[] ASSET_DIRS = {"resource/assets/goods", "resource/assets/sprite"};
    
    /**
     * The failure, decline and no-work branches in this class all set it back to 0, and
     * startUpdate returns early while it is not 0.
     */
    public volatile int state = 0; // 状态,默认空闲状态
    public GameUpdateDownload downloader;

    public GameUpdateManager() {
        downloader = new GameUpdateDownload();
        // Registering as listener routes the download outcome back to onCompleted or onCancelled.
        downloader.setListener(this);
    }

    public final void setChecking() {
        state = 1;
    }

    public final void setRequesting() {
        state = 2;
    }

    public final void setDownloading() {
        state = 3;
    }

    public final void setIdle() {
        state = 0;
    }

    /**
     * 检查更新
     */
    @Override
    public void startUpdate(Context activity, boolean showCheckState) {
        if (!isIdle()) {
            return;
        }
        // checkUpdateState runs before local files are hashed, so an earlier finished update is
        // promoted, or an unfinished one deleted, first.
        deleteDownloadDir();
        checkUpdateState();
        // showCheckState becomes applyVersionInfo's forceUpdate: when true, the APK's version is
        // recorded and the preload folder is cleared.
        PreloadVersionHelper.applyVersionInfo(showCheckState);
        requestVersionCheck();
    }

    /**
     * 检查版本更新状态
     */
    @Override
    public void checkUpdateState() {
        GameUpdateHelper.recoverUpdate();
    }

    @Override
    public void stopUpdate() {
    }

    @Override
    public boolean isDownloading() {
        return state == 3;
    }

    @Override // com.ralrazo.Module.update.GameUpdateDownload.DownloadListener2
    public void onCancelled() {
        Log.d("QZS", "===================update downloadFaild: =====================");
        // The partly built update folder is deleted and the finish flag stays unset, so nothing
        // from this run is promoted.
        GameUpdateHelper.resetUpdateDir();
        finishUpdate(false);
        GameBridge.sendUpdateState(3);
        deleteDownloadDir();
    }

    /**
     * 服装素材下载完成回调，将下载目录中的素材拷贝到更新目录
     */
    @Override // com.ralrazo.Module.update.GameUpdateDownload.DownloadListener2
    public void onCompleted(List<GameUpdateDownload.GameDownloadTask> tasks) {
        // Downloaded files are copied into the update folder on top of the seeded copy. If that
        // copy fails, the folder is discarded and the flag stays unset.
        boolean isCopied = GameUpdateHelper.copyUpdateFiles();
        if (isCopied) {
            copyBundledAssets();            // 补齐预装目录中缺失的素材
            // The flag only marks the update folder; it becomes active when recoverUpdate next
            // runs.
            finishUpdate(true);             // 更新标志位
            GameBridge.sendDownloadList(tasks);
            // Must come after copyBundledAssets, which still reads from the download folder.
            deleteDownloadDir();
        } else {
            GameUpdateHelper.resetUpdateDir();
            finishUpdate(false);
        }
    }

    /**
     * 将下载目录中各素材目录的文件拷贝到预装目录
     */
    public final void copyBundledAssets() {
        for (String assetDir : ASSET_DIRS) {
            copyDirToPreload(assetDir);
        }
    }

    /**
     * 请求年历服务器获取服装素材版本信息
     */
    public final void requestVersionCheck() {
        setChecking();
        // These are the values applyVersionInfo just recorded, and the same pair is passed on to
        // requestUpdate.
        int versionCode = GameVersion.getVersionCode();
        String versionName = GameVersion.getVersionName();
        GameVersionCheckRequestParams params = new GameVersionCheckRequestParams();
        params.setZipVerCode(versionCode);
        params.setZipVerName(versionName);
        new GameVersionCheckRequest().requestBackground(params, new GameVersionCheckRequest.GameVersionCheckOnResponseListener() {
            @Override // com.ralrazo.request.GameVersionCheckRequest.GameVersionCheckRequest.GameVersionCheckOnResponseListener
            public void onRequestFail(GameVersionCheckResult result) {
                Log.d("QZS", "onRequestFail: ");
                setIdle();
            }

            @Override // com.ralrazo.request.GameVersionCheckRequest.GameVersionCheckRequest.GameVersionCheckOnResponseListener
            public void onRequestSuccess(GameVersionCheckResult result) {
                if (result == null || result.response == null || !result.response.needUpdate) {
                    setIdle();
                } else {
                    requestUpdate(versionName, versionCode);
                }
            }
        });
    }

    /**
     * 请求年历服务器获取最新版的服装列表
     * @param localVersionName 本地版本名字
     * @param localVersionCode 本地版本号
     */
    public void requestUpdate(String localVersionName, int localVersionCode) {
        setRequesting();
        TaskExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                GameResourceRequestParams requestParams = new GameResourceRequestParams();
                // Scanning and hashing every preload file and bundled asset happens inside the
                // task handed to TaskExecutor.
                requestParams.jsonPostParams.items = collectLocalFiles();
                requestParams.jsonPostParams.zipVerCode = localVersionCode;
                requestParams.jsonPostParams.zipVerName = localVersionName;
                new GameResourceRequest().requestBackground(requestParams, new GameResourceRequest.GameResourceOnResponseListener() {
                    @Override // com.ralrazo.request.GameResourceRequest.GameResourceRequest.GameResourceOnResponseListener
                    public void onRequestFail(GameResourceResult result) {
                        Log.d("QZS", "onRequestFail: ");
                        setIdle();
                    }

                    @Override // com.ralrazo.request.GameResourceRequest.GameResourceRequest.GameResourceOnResponseListener
                    public void onRequestSuccess(GameResourceResult result) {
                        if (result == null || result.response == null) {
                            setIdle();
                        } else if (!DebugConfig.getInstance().isConfirmRequired()) {
                            handleUpdateResult(result);
                        } else {
                            showConfirmDialog(result);
                        }
                    }
                });
            }
        });
    }

    public final void showConfirmDialog(GameResourceResult result) {
        CommonDialog dialog = new CommonDialog(ActivityTracker.getCurrentActivity());
        dialog.prepare();
        dialog.setTitle("下载");
        dialog.setCancelable(false);
        dialog.setMessage("是否立即开始下载");
        dialog.setupButtons();
        dialog.setPositiveButton("立即", new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                handleUpdateResult(result);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Without this reset, state would stay 2 and every later startUpdate would return
                // early.
                setIdle();
            }
        });
        dialog.show();
    }

    public final boolean assetExists(String assetPath) {
        try {
            // The name is looked up under the APK's "game" asset folder; any IOException from
            // openFd counts as absent.
            CalendarApp.appContext.getAssets().openFd("game" + File.separator + assetPath).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public final void applyUpdate(GameResourceResult result) {
        GameUpdateHelper.deleteRemovedFiles(result);
        boolean started = queueUpdateDownloads(result);
        if (!started) {
            // A delete-only answer queues no downloads, so it is flagged finished at once and
            // still gets promoted on the next check.
            finishUpdate(true);
        }
    }

    @Override
    public void clearPreloadCache() {
        PreloadVersionHelper.clearPreloadCache();
    }

    /**
     * 准备更新服装素材
     */
    public final void handleUpdateResult(GameResourceResult checkResultResponse) {
        long availableSize = StorageUtils.getAvailableStorage();
        // 31457280 is 30 × 1024 × 1024; with less space free, the cycle ends before any folder is
        // touched.
        if (availableSize < 31457280L) {
            ToastUtils.showToastShort("SD卡空间不足导致服装更新失败");
            setIdle();
        } else if (hasNoDeleteItems(checkResultResponse) && hasNoUpdateItems(checkResultResponse)) {
            setIdle();
        } else if (GameUpdateHelper.prepareUpdateFiles()) {
            applyUpdate(checkResultResponse);
        } else {
            setIdle();
        }
    }

    public final boolean hasNoDeleteItems(GameResourceResult checkResultResponse) {
        ArrayList<GameResourceResult.Response.DeleteItems> deleteJsonObjs = checkResultResponse.response.deleteItems;
        // A null list and an empty one both count as no work.
        return deleteJsonObjs == null || deleteJsonObjs.isEmpty();
    }

    public final boolean hasNoUpdateItems(GameResourceResult checkResultResponse) {
        ArrayList<GameResourceResult.Response.UpdateItems> updateFileJsonObjs = checkResultResponse.response.updateItems;
        return updateFileJsonObjs == null || updateFileJsonObjs.isEmpty();
    }

    public final boolean queueUpdateDownloads(GameResourceResult checkResultResponse) {
        List<GameUpdateDownload.GameDownloadTask> tasks = new ArrayList<>();
        ArrayList<GameResourceResult.Response.UpdateItems> updateFileJsonObjs = checkResultResponse.response.updateItems;
        if (updateFileJsonObjs != null) {
            for (GameResourceResult.Response.UpdateItems updateFileJsonObj : updateFileJsonObjs) {
                tasks.add(new GameUpdateDownload.GameDownloadTask(updateFileJsonObj.fileName, updateFileJsonObj.downloadUrl));
            }
        }
        // State turns to 3 and GameBridge gets 1 only when at least one update item produced a
        // task; the return value tells applyUpdate whether a download started.
        if (!tasks.isEmpty()) {
            String saveFolder = GamePathHelper.getDownloadPath();
            downloader.startDownload(tasks, saveFolder);
            setDownloading();
            GameBridge.sendUpdateState(1);
            return true;
        }
        return false;
    }

    public final ArrayList<GameResourceRequestParams.JsonPostParams.Items> collectLocalFiles() {
        HashMap<String, String> fileMap = new HashMap<>();
        Context context = CalendarApp.appContext;
        File directory = FileUtils.toFile(GamePathHelper.getPreloadPath());
        // The prefix includes the separator so keys come out relative: "<preload>/resource/a.png"
        // gives "resource/a.png". Reading the preload folder first makes its digest win over a
        // bundled asset with the same key.
        GamePathHelper.collectFileDigests(context, fileMap, directory, GamePathHelper.getPreloadPath() + File.separator);
        // Assets under "game" are stripped of "game/" so their keys take the same relative form as
        // preload files.
        GamePathHelper.collectAssetFiles(CalendarApp.appContext, fileMap, "game", "game" + File.separator);
        ArrayList<GameResourceRequestParams.JsonPostParams.Items> itemList = new ArrayList<>();
        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
            GameResourceRequestParams.JsonPostParams.Items item = new GameResourceRequestParams.JsonPostParams.Items();
            item.fileName = entry.getKey();
            item.fileMd5 = entry.getValue();
            itemList.add(item);
        }
        return itemList;
    }


    public final void finishUpdate(boolean success) {
        // Idle is restored on every outcome, but the finish flag is set only on success.
        setIdle();
        if (success) {
            GameUpdateHelper.markUpdateFinished();
        }
    }

    public boolean isIdle() {
        return state == 0;
    }

    /**
     * 拷贝下载目录中的素材到预装目录
     */
    public final void copyDirToPreload(String assetDir) {
        String sourcePath = GamePathHelper.getDownloadPath();
        String targetPath = GamePathHelper.getPreloadPath();
        List<String> fileNames = new ArrayList<>();
        Context context = CalendarApp.appContext;
        File dir = FileUtils.toFile(PathUtils.joinPath(sourcePath, assetDir));
        // Names are relative to the download root, such as "resource/assets/goods/x.png". The same
        // string then addresses the preload folder and, with "game/" added, the bundled assets.
        GamePathHelper.collectFileNames(context, fileNames, dir, sourcePath + File.separator);
        for (String fileName : fileNames) {
            String target = PathUtils.joinPath(targetPath, fileName);
            // Copied only when the active preload folder lacks the file and the APK does not
            // bundle it.
            if (!FileUtils.exists(target) && !assetExists(fileName)) {
                String from = PathUtils.joinPath(sourcePath, fileName);
                FileUtils.copy(from, target);
            }
        }
    }

    /**
     * 删除下载目录
     */
    public final void deleteDownloadDir() {
        String downloadDir = GamePathHelper.getDownloadPath();
        FileUtils.delete(downloadDir);
    }
}
