package nordaria.slide;

import android.view.View;

public interface SlideView {
    
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    int getSlideHeight(int width);
    
    int getSlideWidth(int height);
    
    SlideView.Gravity getGravity();
    
    View getSlideView();
    
    void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels);
}
