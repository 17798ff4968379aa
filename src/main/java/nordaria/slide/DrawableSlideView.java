package nordaria.slide;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class DrawableSlideView implements SlideView {
    public Drawable drawable;
    
    public Gravity gravity;

    public View slideView;

    public DrawableSlideView(Context context, int background) {
        this(context, background, Gravity.BOTTOM);
    }
    
    public DrawableSlideView(Context context, int background, SlideView.Gravity gravity) {
        this(context, context.getResources().getDrawable(background), gravity);
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DrawableSlideView(Context context, Drawable background, SlideView.Gravity gravity) {
        slideView = new View(context);
        this.drawable = background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            slideView.setBackground(background);
        } else {
            slideView.setBackgroundDrawable(background);
        }
        this.gravity = gravity;
    }
    
    @Override
    public int getSlideHeight(int width) {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public SlideView.Gravity getGravity() {
        return gravity;
    }

    @Override
    public View getSlideView() {
        return slideView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public int getSlideWidth(int height) {
        return drawable.getIntrinsicWidth();
    }

}
