/*
 * Produces images for sharing. It inflates one of several share layouts off-screen and puts a
 * captured screenshot into it, adding city and date text or QR-code margins. It then sizes the
 * view to the screen width and hands it to ShareManager to render as a Bitmap. measureAndLayout
 * must run before capture, because the inflated view has no parent and would otherwise never be
 * laid out. Separate helpers format byte sizes, shrink a Bitmap to a JPEG byte budget and format
 * today's date for the caption.
 */
package nordaria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.Ctrl.ResizableImageView;
import com.ralrazo.UI.R;

import nordaria.account.ShareManager;
import nordaria.helper.DisplayUtil;
import nordaria.helper.SettingsPrefs;
import nordaria.log2.DebugLog;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareImageUtils {

    /**
     * Divides by 1048576 to two decimals, rounding up, and uses MB only above 1, otherwise KB. So
     * 1572864 bytes gives "1.5MB", 1048576 gives "1024.0KB", and 1048577 rounds up to "1.01MB".
     */
    public static String formatSize(long sizeInByte) {
        BigDecimal big = new BigDecimal(sizeInByte);
        BigDecimal mb = new BigDecimal(1024 * 1024);
        float sizeInMB = big.divide(mb, 2, BigDecimal.ROUND_UP).floatValue();
        if (sizeInMB > 1) {
            return sizeInMB + "MB";
        }
        mb = new BigDecimal(1024);
        float sizeInKB = big.divide(mb, 2, BigDecimal.ROUND_UP).floatValue();
        return sizeInKB + "KB";
    }

    /**
     * First scales both sides by the square root of target/size, so the pixel count changes by
     * that ratio; 400000 bytes with a 100000 target gives k = 0.25 and halves each side. If the
     * first JPEG is already under the target, k exceeds 1 and the image is enlarged.
     */
    public static byte[] compressToSize(@NonNull Bitmap inputBitmap, int targetByteSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        inputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        DebugLog.log("-----图片未压缩前的大小:" + formatSize(output.toByteArray().length));
        Bitmap outputBitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
        // Float division avoids the integer result 0 whenever the target is below the current
        // size.
        float k = Float.valueOf(targetByteSize) / output.toByteArray().length;
        Matrix m = new Matrix();
        m.setScale((float) Math.sqrt(k), (float) Math.sqrt(k));
        outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, outputBitmap.getWidth(), outputBitmap.getHeight(), m, true);
        output.reset();
        outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Each pass scales the current bitmap by 0.8 per side, about 0.64 of its area, and
        // re-encodes it until the JPEG fits. setScale replaces the first scale, so each pass
        // applies 0.8 to the bitmap already shrunk.
        while (output.toByteArray().length > targetByteSize) {

            m.setScale(0.8f, 0.8f);
            outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, outputBitmap.getWidth(), outputBitmap.getHeight(), m, true);
            output.reset();
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        }
        DebugLog.log("-----------------图片压缩后的大小:" + formatSize(output.toByteArray().length));
        return output.toByteArray();
    }


    /**
     * Only the current time is taken from the Calendar. The pattern yields a two-digit month and
     * day, so March 5 becomes "03月05日".
     */
    public static String getCurrentDateText() {

        Calendar currentDate = Calendar.getInstance(Locale.CHINESE);
        currentDate.setTime(new Date());
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("MM月dd日");
        String formatDate = currentDateFormat.format(currentDate.getTime());
        return formatDate;
    }

    public static Bitmap createJointShareBitmap(Context context, Bitmap capturedBitmap, String city, int textColorIndex, boolean shareToPlatform) {
        int shortSide = DisplayUtil.getShortSide(context);
        int longSide = DisplayUtil.getLongSide(context);
        View shareView = LayoutInflater.from(context).inflate(R.layout.share_joint, null, false);
        ResizableImageView imageView = (ResizableImageView) shareView.findViewById(R.id.screenshot);
        imageView.setImageBitmap(capturedBitmap);
        TextView date = (TextView) shareView.findViewById(R.id.locationAndDate);

        shareView.findViewById(R.id.viewholder).setVisibility(View.GONE);
        shareView.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);

        // Index 1 gives dark text without a shadow, 2 gives white text with a faint shadow, 0
        // shows the placeholder view, and 3 hides the title bar. Any other value keeps the
        // defaults set just above and the layout's own text style.
        if (textColorIndex == 1) {
            date.setTextColor(context.getResources().getColor(R.color.share_text_dark));
            date.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        } else if (textColorIndex == 2) {
            date.setTextColor(context.getResources().getColor(android.R.color.white));
            date.setShadowLayer(2, 0, 0, context.getResources().getColor(R.color.common_70_transparent_white));
        } else if (textColorIndex == 0) {
            shareView.findViewById(R.id.viewholder).setVisibility(View.VISIBLE);
        } else if (textColorIndex == 3) {
            shareView.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        }

        // A missing city falls back to the stored current city. If that is empty too, the caption
        // is the date alone; otherwise it is the city and the date separated by a space.
        if (TextUtils.isEmpty(city)) {
            city = SettingsPrefs.getSettingString("currentcity", "");
        }
        if (TextUtils.isEmpty(city)) {
            date.setText(getCurrentDateText());
        } else {
            date.setText(city + " " + getCurrentDateText());
        }
        measureAndLayout(shareView, shortSide, longSide);
        ShareManager shareManager = ShareManager.getInstance(context);
        return shareManager.captureViewOf(shareView, shareToPlatform);
    }

    public static Bitmap createDefaultJointShareBitmap(Context context, Bitmap capturedBitmap) {
        return createQrShareBitmap(context, capturedBitmap, R.layout.share_joint);
    }

    public static Bitmap createBottomShareBitmap(Context context, Bitmap capturedBitmap, boolean shareToPlatform) {
        int shortSide = DisplayUtil.getShortSide(context);
        int longSide = DisplayUtil.getLongSide(context);
        View shareView = LayoutInflater.from(context).inflate(R.layout.share_joint_bottom, null, false);
        ResizableImageView imageView = (ResizableImageView) shareView.findViewById(R.id.screenshot);
        imageView.setImageBitmap(capturedBitmap);
        // Hiding the placeholder is the only change this variant makes to its layout before
        // capture.
        View viewholder = shareView.findViewById(R.id.viewholder);
        viewholder.setVisibility(View.GONE);

        measureAndLayout(shareView, shortSide, longSide);
        ShareManager shareManager = ShareManager.getInstance(context);
        return shareManager.captureViewOf(shareView, shareToPlatform);
    }

    public static Bitmap createDefaultBottomShareBitmap(Context context, Bitmap capturedBitmap) {
        return createQrShareBitmap(context, capturedBitmap, R.layout.share_joint_bottom);
    }

    public static Bitmap createRightBottomShareBitmap(Context context, Bitmap capturedBitmap, boolean shareToPlatform) {
        int shortSide = DisplayUtil.getShortSide(context);
        int longSide = DisplayUtil.getLongSide(context);
        View shareView = LayoutInflater.from(context).inflate(R.layout.share_joint_right_bottom, null, false);
        ResizableImageView imageView = (ResizableImageView) shareView.findViewById(R.id.screenshot);
        imageView.setImageBitmap(capturedBitmap);
        measureAndLayout(shareView, shortSide, longSide);
        ShareManager shareManager = ShareManager.getInstance(context);
        return shareManager.captureViewOf(shareView, shareToPlatform);
    }

    /**
     * Requires the layout to contain a screenshot view and an ivBottomQrCode view whose layout
     * params are margin params. The margins are set before measureAndLayout so that this layout
     * pass applies them. Capture goes through captureView, which takes no shareToPlatform flag.
     */
    public static Bitmap createQrShareBitmap(Context context, Bitmap capturedBitmap, int layoutId) {
        int shortSide = DisplayUtil.getShortSide(context);
        int longSide = DisplayUtil.getLongSide(context);
        View shareView = LayoutInflater.from(context).inflate(layoutId, null, false);
        ResizableImageView imageView = (ResizableImageView) shareView.findViewById(R.id.screenshot);
        imageView.setImageBitmap(capturedBitmap);
        View qrCode = shareView.findViewById(R.id.ivBottomQrCode);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) qrCode.getLayoutParams();
        // The margins follow the screen width in pixels. At 1080 px, pad is 84, giving a right
        // margin of 84 and a bottom margin of 100 after truncating 100.8.
        float pad = (float) (DisplayUtil.getWidthPixels(context) - 240) / 10;
        layoutParams.rightMargin = (int) pad;
        layoutParams.bottomMargin = (int) (pad * 1.2f);
        measureAndLayout(shareView, shortSide, longSide);
        ShareManager shareManager = ShareManager.getInstance(context);
        return shareManager.captureView(shareView);
    }

    public static Bitmap createDefaultRightBottomShareBitmap(Context context, Bitmap capturedBitmap) {
        return createQrShareBitmap(context, capturedBitmap, R.layout.share_joint_right_bottom);
    }

    /**
     * Width is forced to the screen's short side while height is unspecified, so the content may
     * grow taller than the screen. The final layout then uses the measured size.
     */
    public static void measureAndLayout(View shareView, int shortSide, int longSide) {
        shareView.layout(0, 0, shortSide, longSide);
        shareView.measure(View.MeasureSpec.makeMeasureSpec(shortSide, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(longSide, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
    }
}
