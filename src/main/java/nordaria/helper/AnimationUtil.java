package nordaria.helper;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class AnimationUtil {

    /**
     * Starts an animated drawable (frame or vector animation); other drawables are left as they
     * are.
     */
    public static void startAnimation(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void start(Drawable drawable) {
        startAnimation(drawable);
    }

    public static void animate(Drawable drawable) {
        startAnimation(drawable);
    }
}
