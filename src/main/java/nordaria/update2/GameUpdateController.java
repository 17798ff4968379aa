/*
 * Operations a material updater offers: start, stop, state checks, download status and preload
 * cache clearing; GameUpdateManager implements them.
 */
package nordaria.update2;

import android.content.Context;

public interface GameUpdateController {
    // 清除预装素材包缓存
    void clearPreloadCache();

    // 是否正在下载素材
    boolean isDownloading();

    // 检查并更新素材
    void startUpdate(Context context, boolean forceUpdate);

    // 停止检查更新
    void stopUpdate();

    // 检查更新状态
    void checkUpdateState();
}
