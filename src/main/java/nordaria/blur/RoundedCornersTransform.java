/*
 * Glide bitmap transformation that center-crops to the requested size, then rounds the corners
 * with a fixed pixel radius. equals, hashCode and updateDiskCacheKey depend only on the radius, so
 * two instances with equal radii produce the same memory and disk cache keys.
 */
package nordaria.blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * An {@code BitmapTransformation} which crops the image to the center and makes the corners rounded.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Fixed prefix fed into the disk cache digest, encoded with Glide's key charset.
     */
    public static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.RoundedTransformation".getBytes(Key.CHARSET);
    public final int radius;

    /**
     * @param radius the corner radius (in pixels).
     * @throws IllegalArgumentException if rounding radius is 0 or less.
     */
    public RoundedCornersTransform(int radius) {
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }


    @Override
    public boolean equals(Object o) {
        if(o instanceof RoundedCornersTransform){
            return ((RoundedCornersTransform)o).radius==radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Depends only on radius, so equal instances hash equally, as equals requires.
        return radius-4354323;
    }


    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the radius lands on
        // the final corners; for example, a 400x300 source with 200x200 output is scaled and cut
        // to its central square before rounding.
        return TransformationUtils.roundedCorners(pool,
                TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), outWidth, outHeight, radius);
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);

        // The radius is written as four big-endian bytes, so 8 becomes 00 00 00 08 and different
        // radii give different disk cache keys.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
    }
}
