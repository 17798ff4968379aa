/*
 * Captures views as bitmaps, writes them to a temporary JPEG and shares text with an optional
 * image through the system chooser. Each save replaces the previous temporary file: saveShareImage
 * deletes the file named by shareImageName before writing one under a new timestamped name. The
 * singleton keeps the application context, which is replaced on each getInstance call.
 */
package nordaria.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.qq.e.R;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.FileUtils;
import nordaria.share.ShareContent;
import nordaria.location.WeatherDbManager;
import nordaria.util.FileUriUtil;

import java.io.File;

public class ShareManager {
    /**
     * Holds the name of the latest temporary image, so clearTmpShareImage can delete that file.
     */
    private String shareImageName = "tmpShareImage.jpeg";
    private Context context;
    public static ShareManager instance;

    /**
     * Each call replaces the stored context with the application context derived from the
     * argument.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.context = CommonUtils.getAppContext(context);
        return instance;
    }

    /*清除分享临时图片*/
    public void clearTmpShareImage() {
        FileUtils.remove(FileUtils.resolvePath(shareImageName));
    }

    public Bitmap captureView(View v) {
        return captureViewOf(v, false);
    }

    /**
     * With limit set, the captured bitmap's height is passed through limitBitmapHeight. A null
     * bitmap or an OutOfMemoryError shows a toast, asks for garbage collection and returns null.
     */
    public Bitmap captureViewOf(View v, boolean limit){
        if (v == null)return null;
        Bitmap bm = null;
        try {
            bm = WeatherDbManager.captureViewBitmap(v);

            if (limit){
                bm = WeatherDbManager.limitBitmapHeight(bm);
            }

            if (bm == null) {
                Toast.makeText(v.getContext(), "生成截图失败，请重试！", Toast.LENGTH_LONG).show();
                System.gc();
            } else {
                return bm;
            }
        } catch (OutOfMemoryError e) {
            // Frees any partly built bitmap before asking for collection.
            if (bm != null) {
                bm.recycle();
            }
            System.gc();
            Toast.makeText(v.getContext(), "系统内存不足，请退出软件后重试！",
                    Toast.LENGTH_LONG).show();
        }
        return null;
    }

    private String saveShareImage(Bitmap bm) {
        // Deletes the previous temporary image first, so at most one of these files is left
        // behind.
        clearTmpShareImage();
        String filePath = null;
        if (bm != null) {
            // The name becomes "tmpShareImage-<current millis>.jpeg", saved at JPEG quality 70.
            shareImageName = "tmpShareImage-" + System.currentTimeMillis() + ".jpeg";
            FileUtils.saveBitmap(bm, shareImageName, Bitmap.CompressFormat.JPEG, 70);
            filePath = FileUtils.resolvePath(shareImageName);
            // Returns null when the file didn't get written, and share then sends text only.
            if (!FileUtils.fileExists(filePath)) {
                filePath = null;
            }
        }
        return filePath;
    }

    public void share(Context cx, ShareContent sc) {
        //创建分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Starts as a text share; the type changes to image/jpeg only when the image file was
        // written.
        intent.setType("text/plain");

        String info = sc.text;
        Bitmap image = sc.image;
        if (image != null) {
            String filepath = saveShareImage(image);
            if (filepath != null) {
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileUriUtil.getFileUri(cx, new File(filepath)));
                // Lets the receiving app read the file URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/jpeg");
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, info);
        // The same text also goes under sms_body, an extra that SMS apps read.
        intent.putExtra("sms_body", info);
        cx.startActivity(Intent.createChooser(intent, cx
                .getString(R.string.app_name) + "分享"));
    }

}
