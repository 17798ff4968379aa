/*
 * Builds path strings with the platform separator. absolutePathOf and getExternalStoragePath turn
 * a missing file or unavailable storage into an empty string. getSegment trims separators from
 * both ends, and joinPath uses it to append one path to another with a separator between them.
 */
package nordaria.util2;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class PathUtils {

    /**
     * 路径分隔符
     */
    public static final char SEPARATOR = File.separatorChar;

    /**
     * 将path转换成绝对路径
     *
     * @param path 待转换的path。如果为null，返回""
     * @return 绝对路径，如<br>/data/data/com.xxx.xxx.android/files/xxx
     */
    public static String absolutePathOf(File path) {
        return path == null ? "" : path.getAbsolutePath();
    }

    /**
     * 获取外部存储路径
     *
     * @return 外部存储路径，不可用时返回""
     */
    public static String getExternalStoragePath() {
        return !CommonUtils.isExternalStorageAvailable() ? "" : absolutePathOf(Environment.getExternalStorageDirectory());
    }

    /**
     * 去掉path首尾的分隔符
     *
     * @param path 带有系统相关描述的path，只识别当前系统的分隔符
     * @return 去掉首尾分隔符后的segment
     */
    public static String getSegment(String path) {
        char[] chars = path.toCharArray();

        int start = -1;
        int end = -1;

        // With '/' as the separator, "/a/b/" gives start 1 and end 3, so the result is "a/b";
        // inner separators are kept.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != SEPARATOR) {
                if (start == -1) {
                    start = i;
                }

                end = i;
            }
        }

        // An empty path, or one made only of separators, leaves start at -1 and is rejected.
        if (start < 0 || end < start) {
            throw new IllegalArgumentException("segment of <" + path + "> is illegal");
        }

        return path.substring(start, end + 1);
    }

    /**
     * 将两个Path合并成一个Path
     *
     * @param prefix 系统相关的前缀Path，只识别当前系统的分隔符
     * @param subfix 待合并到prefix的后面，只识别当前系统的分隔符
     * @return 合并后的path
     */
    public static String joinPath(String prefix, String subfix) {
        // An empty or null suffix returns prefix unchanged, even when prefix is null.
        if (TextUtils.isEmpty(subfix)) {
            return prefix;
        }

        if (prefix == null) {
            prefix = "";
        }

        int prefixLength = prefix.length();

        String suffixSegment = getSegment(subfix);
        String suffixResult;

        // For "/data" and "x/" the result is "/data/x"; for "/data/" and "x" it is "/data/x"; for
        // an empty prefix it is "/x".
        if (prefixLength == 0) {
            suffixResult = SEPARATOR + suffixSegment;
        } else if (prefix.charAt(prefixLength - 1) == SEPARATOR) {
            suffixResult = prefix + suffixSegment;
        } else {
            suffixResult = prefix + SEPARATOR + suffixSegment;
        }

        return suffixResult;
    }

}
