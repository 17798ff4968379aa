/*
 * Sizes a ViewPager to the page on screen and splits drags between itself and its parent, so it
 * can sit inside a vertical scroll container. Page views are looked up in pageViews by position.
 * Selecting a page, by swipe or by setCurrentItem, calls updatePageHeight, which stores
 * currentPosition and requests layout; onMeasure then pins the pager's height to that page.
 * pageHeight keeps the last measured height between passes.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

public class InScrollContainerViewPager extends ViewPager {

    public int currentPosition; // 当前显示的view的位置
    public int pageHeight = 0;     // 当前显示的view的高度

    /**
     * 记录每一个view
     */
    public HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
    public float downX;
    public float downY;


    public InScrollContainerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Only a registered view triggers a re-measure; any height written to the layout params here
     * is the previous pageHeight, because onMeasure computes the new one.
     */
    public void updatePageHeight(int position) {
        currentPosition = position;
        View view = pageViews != null ? pageViews.get(position) : null;
        if (view != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            if (lp == null) {
                LinearLayout.LayoutParams
                        blah = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        pageHeight);
                setLayoutParams(blah);
            } else if (lp.height != pageHeight) {
                lp.height = pageHeight;
            }
            // onMeasure sizes the pager to the page now at currentPosition.
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The parent is kept from intercepting until the direction of the drag is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // The axis with more travel since the down event wins: dx 40 and dy 10 keeps the
                // gesture here, while dx 5 and dy 30 lets the parent scroll.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {

                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (pageViews.size() != 0) {

            // The page is measured with an unspecified height to get its full content height, and
            // the pager is then forced to exactly that height; a 480 px page gives an EXACTLY 480
            // spec. If no entry exists for currentPosition, the last pageHeight is reused, which
            // is 0 if nothing has been measured yet.
            View view = pageViews.get(currentPosition);
            if (view != null) {
                view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                pageHeight = view.getMeasuredHeight();
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageHeight,
                    View.MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With no pages stored, a positive layout-params height becomes pageHeight and an
            // exact spec for this pass only; later passes use the incoming spec unchanged.
            if (pageHeight == 0) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null && lp.height > 0) {
                    pageHeight = lp.height;
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.EXACTLY);
                }

            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

    public class PageChangeListener implements OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageSelected(int position) {
            // 设置当前显示index高度
            updatePageHeight(position);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        updatePageHeight(item);
    }


}
