/*
 * An interface for sharing a web page, text with optional images, or a local image path; each call
 * is given an Android Context.
 */
package nordaria.share2;

import android.content.Context;

public interface ShareProvider {

    void shareWebPage(Context context, String title, String desc, String url, String thumbUrlOrPath, boolean timeline);

    void shareText(Context context, String text, String title, String thumbUrlOrPath, String imgUrl);

    void shareImage(Context context, String path);
}
