/*
 * Lists entries under the preload directory for a request. It resolves a relative path against
 * GamePathHelper's preload path, keeps it only if it exists and stays inside that directory after
 * canonicalisation, and reports its children filtered to directories, files or both. The result is
 * always delivered synchronously through the callback, with an empty list when the path is missing
 * or outside the base.
 */
package nordaria.scan;

import android.text.TextUtils;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ScanUpdateDirectory.ScanUpdateDirectoryParams;
import com.ralrazo.game.protocol.ScanUpdateDirectory.ScanUpdateDirectoryResult;

import nordaria.util2.FileUtils;
import nordaria.update2.GamePathHelper;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanDirectoryRequest extends BaseGameHandler {
    @Override
    public int getAction() {
        return 24;
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        scanDirectory((ScanUpdateDirectoryParams) params, new ScanCallback() {
            @Override
            public void onResult(ScanUpdateDirectoryResult result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public ScanUpdateDirectoryParams parseParams(String raw) {
        return gson.fromJson(raw, ScanUpdateDirectoryParams.class);
    }

    public void scanDirectory(ScanUpdateDirectoryParams params, ScanCallback callback) {
        String path;
        File file;
        ScanUpdateDirectoryResult result = new ScanUpdateDirectoryResult();
        result.dirList = new ArrayList<>();
        String preloadPath = GamePathHelper.getPreloadPath();
        // An empty relativePath scans the preload directory itself; otherwise a value such as
        // "maps" becomes <preload>/maps.
        if (TextUtils.isEmpty(params.relativePath))
            path = preloadPath;
        else
            path = preloadPath + "/" + params.relativePath;
        file = FileUtils.getFile(path);

        // A path such as "../other" may exist but canonicalises outside the base, so it gets an
        // empty list.
        if (FileUtils.exists(file) && isWithinBase(preloadPath, path)) {
            List<File> subFileList = FileUtils.listFiles(file);
            if (subFileList == null) {
                subFileList = new ArrayList<>();
            }

            // An empty directory or a plain file has no children, so the target itself is reported
            // instead.
            if (subFileList.isEmpty()) {
                subFileList.add(file);
            }

            for (File subFile : subFileList) {
                ScanUpdateDirectoryResult.DirList dirList = null;

                // filter is a bit mask: 0x01 admits directories and 0x02 admits files, so 3 admits
                // both and 0 admits nothing.
                int dirMask = 0x01;
                int fileMask = 0x02;
                if (FileUtils.isDirectory(subFile) && (params.filter & dirMask) > 0) {
                    dirList = result.new DirList();
                    dirList.path = subFile.getPath();
                    dirList.isDir = true;
                } else if (!FileUtils.isDirectory(subFile) && (params.filter & fileMask) > 0) {
                    dirList = result.new DirList();
                    dirList.path = subFile.getPath();
                    dirList.isDir = false;
                }

                if (dirList != null) {
                    result.dirList.add(dirList);
                }
            }
        }
        callback.onResult(result);
    }

    private static boolean isWithinBase(String basePath, String targetPath) {
        try {
            String base = new File(basePath == null ? "" : basePath).getCanonicalPath();
            String target = new File(targetPath).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/preload2 from matching the base
            // /data/preload by prefix.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
