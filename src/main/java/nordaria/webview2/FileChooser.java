/*
 * Bridges web page file-upload requests to a photo picker activity. Each entry point stores the
 * page's callback in the field matching its type and starts the picker with request code 998. The
 * accept type, capture and chooser params are ignored. onActivityResult with that code answers one
 * stored callback, picked in a fixed priority order, with the chosen Uri or null, then clears all
 * four fields.
 */
package nordaria.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ralrazo.scenelib.activity.PostPhotoActivity;

public class FileChooser {

    /**
     * Only one of these four callbacks is answered per result, but all four are cleared
     * afterwards.
     */
    public ValueCallback<Uri[]> uploadUrisMessage;

    public ValueCallback<Uri> uploadUriMessage;

    public ValueCallback uploadMessage;

    public ValueCallback<String[]> uploadStringsMessage;

    public void openFileChooser(final Context context, final ValueCallback<Uri> uploadFile) {
        uploadUriMessage = uploadFile;
        launchPicker(context);
    }

    public void openFileChooser(final Context context, final ValueCallback uploadFile, final String acceptType) {
        uploadMessage = uploadFile;
        launchPicker(context);
    }

    public void openFileChooser(final Context context, final ValueCallback<Uri> uploadFile, final String acceptType, final String capture) {
        uploadUriMessage = uploadFile;
        launchPicker(context);
    }

    /**
     * Returning true tells the WebView that the callback will be invoked later.
     */
    public boolean onShowFileChooser(final Context context, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadUrisMessage = filePathCallback;
        launchPicker(context);
        return true;
    }

    /**
     * Variant for the com.tencent.smtt WebChromeClient, answered with string paths.
     */
    public void onShowFileChooserCompat(final Context context, final ValueCallback<String[]> filePathCallback, final com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        uploadStringsMessage = filePathCallback;
        launchPicker(context);
    }

    public void openFileChooserArray(final Context context, final ValueCallback<String[]> filePathCallback, final String acceptType, final boolean capture) {
        uploadStringsMessage = filePathCallback;
        launchPicker(context);
    }

    /** 把选择结果交给等待中的回调，然后清空所有回调 */
    public void onActivityResult(int requestCode, Intent data) {
        // Other request codes are ignored and leave the stored callbacks pending.
        if (requestCode == 998) {
            // On cancel or missing data one callback gets null; note the string callback comes
            // before the plain one here.
            if (data == null || data.getData() == null) {
                if (uploadUrisMessage != null) {
                    uploadUrisMessage.onReceiveValue(null);
                } else if (uploadUriMessage != null) {
                    uploadUriMessage.onReceiveValue(null);
                } else if (uploadStringsMessage != null) {
                    uploadStringsMessage.onReceiveValue(null);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
            } else {
                Uri result = data.getData();

                if (uploadUrisMessage != null) {
                    uploadUrisMessage.onReceiveValue(new Uri[]{result});
                } else if (uploadUriMessage != null) {
                    uploadUriMessage.onReceiveValue(result);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                } else if (uploadStringsMessage != null) {
                    uploadStringsMessage.onReceiveValue(new String[]{result.getPath()});
                }
            }

            // Clearing every field keeps a stale callback from being answered by a later result.
            uploadUrisMessage = null;
            uploadUriMessage = null;
            uploadMessage = null;
            uploadStringsMessage = null;
        }
    }

    /**
     * context must be an Activity, or the cast throws. That activity must forward its result here.
     */
    public void launchPicker(final Context context) {
        Intent i = new Intent(context, PostPhotoActivity.class);
        ((Activity) context).startActivityForResult(i, 998);
    }
}
