package nordaria.share;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a share hands to a channel: text, a link, an image. The *ErrorCode fields are the analytics
 * events the share popup sends when a channel is picked.
 */
public class ShareContent {
    public String title;
    public String text;
    public String url;
    /** Icon of a link share. */
    public String imageUrl;
    /** The image handed to the channel (the popup replaces it with the overlaid image). */
    public Bitmap image;
    /** The image shown on the edit screen. */
    public Bitmap bitmap;
    public List<Bitmap> imageList;
    /** Shows the images in the popup's preview pager. */
    public boolean compressOnly;
    /** The popup rebuilds image from imageList with the overlay of shareType (0, 2 or 3). */
    public boolean shouldCompress;
    public int shareType;
    /** City text of the joint overlay (shareType 2). */
    public String extra;
    /** Text colour index of the joint overlay (shareType 2). */
    public int imageLimit;
    public int textErrorCode;
    public int imageErrorCode;
    public int urlErrorCode;
    public int titleErrorCode;
    public int miniErrorCode;
    public int fallbackErrorCode;

    public ShareContent() {
    }

    public ShareContent(ShareContent other) {
        title = other.title;
        text = other.text;
        url = other.url;
        imageUrl = other.imageUrl;
        image = other.image;
        bitmap = other.bitmap;
        imageList = other.imageList;
        compressOnly = other.compressOnly;
        shouldCompress = other.shouldCompress;
        shareType = other.shareType;
        extra = other.extra;
        imageLimit = other.imageLimit;
        textErrorCode = other.textErrorCode;
        imageErrorCode = other.imageErrorCode;
        urlErrorCode = other.urlErrorCode;
        titleErrorCode = other.titleErrorCode;
        miniErrorCode = other.miniErrorCode;
        fallbackErrorCode = other.fallbackErrorCode;
    }

    public static ShareContent ofLink(String title, String text, String imageUrl, String url) {
        ShareContent content = new ShareContent();
        content.title = title;
        content.text = text;
        content.imageUrl = imageUrl;
        content.url = url;
        return content;
    }

    public static ShareContent ofText(String title, String text, Bitmap image) {
        ShareContent content = new ShareContent();
        content.title = title;
        content.text = text;
        content.image = image;
        content.bitmap = image;
        return content;
    }

    public static ShareContent ofImage(String title, String text, Bitmap image, boolean compressOnly, int shareType) {
        return ofImageList(title, text, new ArrayList<>(Collections.singletonList(image)), compressOnly, shareType);
    }

    public static ShareContent ofImageList(String title, String text, List<Bitmap> images, boolean compressOnly, int shareType) {
        ShareContent content = ofText(title, text, images.isEmpty() ? null : images.get(0));
        content.imageList = images;
        content.compressOnly = compressOnly;
        content.shouldCompress = true;
        content.shareType = shareType;
        return content;
    }

    /** Content that the server fills in later; every channel reports the one event. */
    public static ShareContent ofErrorCode(int code) {
        ShareContent content = new ShareContent();
        content.textErrorCode = code;
        content.imageErrorCode = code;
        content.urlErrorCode = code;
        content.titleErrorCode = code;
        content.miniErrorCode = code;
        content.fallbackErrorCode = code;
        return content;
    }
}
