package nordaria.util;

import nordaria.support.Md5Util;

/**
 * File names made from URLs.
 */
public class FileNames {

    /**
     * The MD5 of the URL as 32 hex digits: the same URL always gives the same safe name.
     */
    public static String fromUrl(String url) {
        return Md5Util.md5String(url);
    }
}
