/*
 * Turns drawables and views into bitmaps, stitches a ListView under a header image into one tall
 * bitmap, decodes images from data URLs or downloads, and saves bitmaps as PNG to the gallery.
 * Saving picks a route by API level: below Android 10 it hands the bitmap to FileUtils and
 * broadcasts a media scan for the returned file; from Android 10 it inserts a pending MediaStore
 * row, streams the PNG into it, then clears the pending flag. captureViewExcluding does the view
 * capture work, reached through captureView, which captureListView uses for header and footer
 * rows.
 */
package nordaria.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import nordaria.account.ShareManager;
import nordaria.calendar.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap相关工具类
 */
public class BitmapUtil {

    /**
     * Renders the drawable at its intrinsic size into a new bitmap; opaque drawables get RGB_565
     * (two bytes per pixel, no alpha), all others ARGB_8888 so transparency survives. A null
     * drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        }
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap size before drawing; otherwise the drawable paints into
        // whatever bounds it had, which may be empty or offset.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reuses the bitmap inside a BitmapDrawable instead of redrawing it; other drawables go
     * through drawableToBitmap. A recycled bitmap is turned into null, so callers get a
     * non-recycled bitmap or null.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = drawableToBitmap(drawable);
        }
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Captures the whole view with nothing hidden.
     */
    public static Bitmap captureView(Context context, View view) {
        return captureViewExcluding(context, view, null);
    }

    /**
     * 截取指定View，截图时隐藏excludes中的View，截图后恢复其可见性
     *
     * @param context  context
     * @param view     view
     * @param excludes excludes
     * @return bmp
     */
    public static Bitmap captureViewExcluding(Context context, View view, List<View> excludes) {

        // Set when any exclude was hidden, because hiding changes the layout and the view must be
        // measured again before capture.
        boolean needMeasur = false;
        // Keyed by position in excludes so each view's own visibility (VISIBLE, INVISIBLE or GONE)
        // can be put back afterwards.
        SparseArray<Integer> visibilities = new SparseArray<>();
        int size = excludes == null ? 0 : excludes.size();
        for (int i = 0; i < size; i++) {
            View child = excludes.get(i);
            if (child != null) {
                visibilities.put(i, child.getVisibility());
                child.setVisibility(View.GONE);
                needMeasur = true;
            }
        }

        // With nothing hidden, a measure pass is still forced when the view has never been
        // measured (height 0), so the capture is not taken of a view without a layout.
        if (!needMeasur) needMeasur = view.getMeasuredHeight() == 0;
        // Width is pinned to the current measured width while height is left unspecified, so the
        // view is laid out at its full content height rather than its height on screen.
        int viewWidth = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int viewHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (needMeasur && view != null) {// 视图没有测量
            view.measure(viewWidth, viewHeight); // 进行尺寸的测量
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The pixel copy itself is delegated to ShareManager; this method only prepares the view
        // before it and restores the view after it.
        Bitmap bitmap = ShareManager.getInstance(context).captureView(view);

        //将其余View显示出来
        size = excludes == null ? 0 : excludes.size();
        for (int i = 0; i < size; i++) {
            View child = excludes.get(i);
            if (child != null) {
                int visibility = visibilities.get(i, View.VISIBLE);
                child.setVisibility(visibility);
            }
        }
        // The second measure and layout run after visibilities are restored, so the layout once
        // again includes the excluded views.
        if (needMeasur && view != null) {// 视图没有测量
            view.measure(viewWidth, viewHeight); // 进行尺寸的测量
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return bitmap;
    }

    /**
     * 保存Bitmap到相册
     *
     * @param context  context
     * @param bitmap   bmp
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // Android 10 (Q) brought scoped storage, so from Q on images go through MediaStore instead
        // of a file path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return saveBitmapLegacy(context, bitmap, fileName);
        else
            return saveBitmapToMediaStore(context, bitmap, fileName);
    }

    /**
     * 保存url指定的图片到相册
     *
     * @param context  context
     * @param src      远程或base64Url
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean saveImageFromSource(Context context, String src, String fileName) {
        // Empty sources and failed decodes yield null here, which is reported as false without
        // saving anything.
        Bitmap bitmap = decodeImageSource(src);
        if (bitmap != null) {
            return saveBitmap(context, bitmap, fileName);
        }
        return false;
    }

    /**
     * 传统保存bitmap
     */
    public static boolean saveBitmapLegacy(Context context, Bitmap bitmap, String fileName) {
        // Returns true as soon as a File comes back; the scan broadcast only lets the gallery
        // index it and its outcome is not checked.
        boolean status = false;
        if (bitmap != null) {
            File file = FileUtils.saveBitmapToFile(bitmap, fileName, Bitmap.CompressFormat.PNG, 100);
            if (file != null) {
                status = true;
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtil.getFileUri(context, file));
                context.sendBroadcast(intent);
            }
        }
        return status;
    }

    /**
     * Android10及以上系统保存Bitmap到相册
     *
     * @param context  context
     * @param bitmap   bmp
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap, String fileName) {
        // MediaStore date columns are in seconds, hence each division by 1000.
        long currentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // The image is placed in a fixed sub-folder under the public Pictures directory.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "winetalk");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
        // Example: written at 1,000,000 s, the row expires at 1,086,400 s, since a day adds 86,400
        // s; the expiry is cleared again once writing succeeds.
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000); // 24小时后媒体文件过期
        // IS_PENDING=1 keeps the row hidden from other apps until the PNG has been fully written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try {
            // try-with-resources closes the stream also when compress fails and the method returns
            // early; a row left pending that way keeps its 24-hour expiry.
            try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                boolean res = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                if (!res) {
                    return false;
                }
            }

            // Clearing the pending flag publishes the image, and setting DATE_EXPIRES to null
            // keeps it from being removed after the 24 hours.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            contentResolver.update(uri, values, null, null);
            return true;
        } catch (IOException e) { //Q保存图片失败会抛异常
            // The two-argument delete(Uri, Bundle) only exists from Android 11 (R), so on Q the
            // half-written row is left in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentResolver.delete(uri, null);
            }
            return false;
        }
    }

    /**
     * 截取ListView，并在顶部拼接header
     *
     * @param listView 列表ListView
     * @param header   headerBmp
     * @return bmp
     */
    public static Bitmap captureListView(ListView listView, Bitmap header) {
        // Builds one tall image: the header bitmap at the top, then every adapter position
        // captured in order and stacked by its measured height.
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        int totalCount = adapter.getCount();
        int firstCount = 0;
        int endCount = 0;

        List<Object> bmps = new ArrayList<>();
        // With a HeaderViewListAdapter the first getHeadersCount positions are headers and the
        // last getFootersCount are footers; totalCount drops the footers so the middle loop covers
        // only data rows. Example: 2 headers, 10 rows and 1 footer give getCount 13 and totalCount
        // 12, so rows are positions 2 to 11 and the footer is position 12.
        if (null != adapter && adapter instanceof HeaderViewListAdapter) {// 获取头部和尾部控件数量
            HeaderViewListAdapter headerViewListAdapter = ((HeaderViewListAdapter) adapter);
            firstCount = headerViewListAdapter.getHeadersCount();
            endCount = headerViewListAdapter.getFootersCount();
            totalCount -= endCount;
        }

        //获取HeaderView
        int index = 0;
        // index runs on across all three loops, so each loop continues from the adapter position
        // where the previous one stopped.
        for (int i = 0; i < firstCount; i++, index++) {
            // A null convertView makes the adapter create a fresh view that is not attached to the
            // list.
            View view = adapter.getView(index, null, listView);
            bmps.add(captureView(view.getContext(), view));
            totalHeight += view.getMeasuredHeight();
        }

        //获取UI是ListItem Bitmap
        for (int i = firstCount; i < totalCount; i++, index++) {
            View view = adapter.getView(index, null, listView);
            // Data rows are measured at the list's width and their own full height, then captured
            // through the drawing cache instead of captureView.
            int viewWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
            int viewHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 指定0的高度
            view.measure(viewWidth, viewHeight); // 进行尺寸的测量
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true); // 开启绘图Cache
            view.buildDrawingCache(); // 建立绘图Cache
            bmps.add(view.getDrawingCache());
            totalHeight += view.getMeasuredHeight();
        }

        //获取FooterView
        for (int i = 0; i < endCount; i++, index++) {
            View view = adapter.getView(index, null, listView);
            Bitmap bitmap = captureView(view.getContext(), view);
            totalHeight += view.getMeasuredHeight();
            bmps.add(bitmap);
        }

        // 加上额外的头部图片高度
        Bitmap bmp = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight + header.getHeight(), Bitmap.Config.ARGB_8888); // 建立绘图Bitmap要保存的对象
        // The canvas is first filled with one fixed color, which shows through wherever a captured
        // row is transparent or narrower than the list.
        bmp.setHasAlpha(true);
        bmp.eraseColor(Color.parseColor("#284B7F"));
        Canvas canvas = new Canvas(bmp); // 新建画布
        Paint paint = new Paint();

        // area is the running top offset: each bitmap is drawn at the current offset, which then
        // grows by its height. Example: a 100 px header and rows of 80 and 60 px put the rows at
        // y=100 and y=180.
        int area = header.getHeight();
        canvas.drawBitmap(header, 0, 0, paint);

        for (int i = 0, size = bmps.size(); i < size; i++) {
            Bitmap itemBmp = (Bitmap) bmps.get(i);
            // 将Item的Cache画入画布
            canvas.drawBitmap(itemBmp, 0, area, paint); // 左上角
            area += itemBmp.getHeight();
            // Each captured bitmap is recycled right after it is drawn, so none of them may be
            // used after this call.
            itemBmp.recycle();
        }
        return bmp;
    }

    /**
     * 解码图片源(远程url或base64url)
     *
     * @param src 图像源
     * @return bmp
     */
    public static Bitmap decodeImageSource(String src) {
        Bitmap bitmap = null;
        // A null or empty source returns null without any decoding.
        if (TextUtils.isEmpty(src)) return bitmap;

        try {
            // For a data URL the text after the first comma is taken as base64 image bytes; a
            // source with no comma yields null.
            if (src.startsWith("data:image/")) {
                String[] data = src.split(",");
                if (data.length >= 2) {
                    String base64Data = data[1];
                    byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                }
            } else {
                // Anything else is treated as a URL and fetched synchronously, so this path must
                // not run on the main thread.
                bitmap = downloadBitmap(src);
            }
        } catch (Exception e) {
            // Malformed base64 and network errors end here and leave the result null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 下载网络图片
     *
     * @param url 图片地址
     * @return 下载好的图片，失败时为null
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        BufferedInputStream bis = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            // The cast expects an http or https connection; any other scheme throws, is caught
            // below and gives null.
            int contentLength = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            bis = contentLength > 0 ? new BufferedInputStream(is,
                    contentLength) : new BufferedInputStream(is);
            // decodeStream returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            Log.e("xxx", "", e);
        } finally {
            // The finally block closes the buffer also when connecting or decoding throws; after a
            // normal run the stream is already closed and closing again has no effect.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
