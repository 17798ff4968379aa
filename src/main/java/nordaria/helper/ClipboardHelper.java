package nordaria.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    /**
     * Puts the text on the system clipboard; returns false when there is no clipboard service.
     */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static boolean copy(Context context, String text) {
        return copyToClipboard(context, text);
    }

    public static boolean copyText(Context context, String text) {
        return copyToClipboard(context, text);
    }
}
