/*
 * Sizes an ImageView's height from the loaded drawable's aspect ratio before showing it, capping
 * that height at heightRatio times the view width; Glide calls setResource once a load finishes.
 */
package nordaria.blur;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class AspectImageTarget extends ImageViewTarget<Drawable> {

    /**
     * Upper bound on the height as a fraction of the width; it is public and non-final, so callers
     * can change it per target.
     */
    public float heightRatio = 0.4218750000f;

    public AspectImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(@Nullable Drawable resource) {
        if (resource != null) {
            ImageView imageView = getView();
            if (imageView == null) {
                return;
            }
            int width = imageView.getMeasuredWidth();

            if (width == 0) {
                // When the view has not been laid out yet, measuring with zero specs (unspecified
                // mode) gives a width to work from.
                imageView.measure(0, 0);
                width = imageView.getMeasuredWidth();
            }

            // Example: a width of 640 and a 1000x800 drawable give 512, but the cap
            // (int)(640*0.421875) is 270, so the height becomes 270.
            int height = (int) ((1.0 * width * resource.getIntrinsicHeight()) / resource.getIntrinsicWidth());

            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            int max = (int) (width * heightRatio);
            height = height > max ? max : height;

            // Layout params change only on a real difference, which avoids a needless relayout; a
            // zero result leaves them alone.
            if (height != 0 && height != imageView.getMeasuredHeight() && height != params.height) {
                params.height = height;
                imageView.setLayoutParams(params);
            }
        }
        getView().setImageDrawable(resource);
    }
}
