/*
 * Splits each touch gesture between page swipes and vertical scrolling of the pages' content, and
 * keeps a running page position plus its slot in a ring of cachePageSize pages. dispatchTouchEvent
 * sums horizontal and vertical travel since the finger went down, and onInterceptTouchEvent reads
 * those sums to decide whether the pager takes the gesture, optionally asking an
 * InterceptListener. Selections from swipes or setCurrentItem update position, pageIndex and
 * scrollDirection, and swipes are reported to a PageChangeListener.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 处理横向滑动和纵向滚动冲突的 ViewPager,无限滑动自定义类
 */
public class CustomViewPager extends ViewPager {
    /**
     * Absolute pixel travel on each axis, summed over the current gesture and reset on
     * ACTION_DOWN; a zigzag counts fully, so 10 px right then 10 px left gives 20.
     */
    public float totalDx = 0;
    public float totalDy = 0;
    public float lastX = 0;
    public float lastY = 0;
    public int touchSlop = 0;
    /**
     * Once true, the pager stops intercepting for the rest of the gesture; ACTION_DOWN clears it.
     */
    public boolean scrollLocked = false;
    public PageChangeListener pageChangeListener;
    /**
     * Must be non-zero because setCurrentItem and onPageSelected both take position modulo it;
     * with the default 3, position 7 gives pageIndex 1.
     */
    public int cachePageSize = 3;
    public int pageIndex = 0;
    public int position = 0;
    public int scrollDirection = 0;

    public boolean isScrolling;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This binds ViewPager's own OnPageChangeListener; the same-named overload taking a
        // PageChangeListener only stores the outside callback.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging and settling both count as scrolling, so onScrollStarted can fire more
                // than once per swipe.
                isScrolling = state != 0;
                if (state != 0 && pageChangeListener != null) {
                    pageChangeListener.onScrollStarted();
                }
            }

            public void onPageScrolled(int i, float v, int i2) {

            }

            public void onPageSelected(int position) {
                Log.e("SSS","CustomViewPager.onPageSelected_" + String.valueOf(position));
                // Re-selecting the current position is ignored; moving from 4 to 5 sets direction
                // 1 and pageIndex 5 % 3 = 2 before the callback.
                if (CustomViewPager.this.position != position) {
                    if (CustomViewPager.this.position < position) {
                        scrollDirection = 1;
                    } else {
                        scrollDirection = 0;
                    }

                    CustomViewPager.this.position = position;
                    pageIndex = CustomViewPager.this.position % cachePageSize;
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(pageIndex, CustomViewPager.this.position);
                    }
                }
            }
        });
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case 0: {
                    totalDx = 0;
                    totalDy = 0;
                    lastX = x;
                    lastY = y;
                    scrollLocked = false;
                    break;
                }
                case 2: {
                    totalDx += Math.abs(x - lastX);
                    totalDy += Math.abs(y - lastY);
                    lastX = x;
                    lastY = y;
                    break;
                }
            }
            // Exceptions from the framework dispatch are swallowed, and the event is reported as
            // consumed.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public int getCurrentPageIndex() {
        return pageIndex;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int get_to_left_or_right() {
        return scrollDirection;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Action 2 is ACTION_MOVE; the decision uses the sums that dispatchTouchEvent gathered
        // before this call.
        if (ev.getAction() == 2) {
            if (scrollLocked) {
                return false;
            }
            // y 轴的变化大于 x 轴的时候事件交给子 View 处理
            if (totalDy > totalDx) {
                if (totalDy > touchSlop) {
                    scrollLocked = true;
                }
                return false;
            }
            // The listener is asked only when horizontal travel leads by more than 5 px: dx 20, dy
            // 10 consults it, while dx 12, dy 9 falls through to ViewPager's own test.
            if (interceptListener != null && !((totalDx - totalDy) <= 5f)) {
                return interceptListener.shouldIntercept(ev);
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 适配器数据变化未通知时，改为通知适配器而不是崩溃
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException ex) {
            String msg = ex.getMessage();
            Log.e("xxx", "", ex);
            // A null or empty message, or any other IllegalStateException, is rethrown.
            if (!TextUtils.isEmpty(msg) && msg.contains("notifyDataSetChanged")) {
                PagerAdapter a = getAdapter();
                if (a != null) {
                    a.notifyDataSetChanged();
                }
            } else {
                throw ex;
            }
        }
    }

    /**
     * Always false, so ViewPager never defers a horizontal drag to a child that could scroll
     * itself.
     */
    @Override
    public boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        return false;
    }

    public void setCachePageSize(int cachePageSize) {
        this.cachePageSize = cachePageSize;
    }

    /**
     * position is set before the super call, so onPageSelected sees no change; a programmatic jump
     * fires no onPageChanged and leaves scrollDirection as it was.
     */
    public void setCurrentItem(int item) {
        this.pageIndex = item % cachePageSize;
        this.position = item;
        super.setCurrentItem(item);
        PagerAdapter pagerAdapter = getAdapter();
        // The adapter is notified after every jump, even one to the current position.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public InterceptListener interceptListener;

    public void setOnPageChangeLogic(InterceptListener listener) {
        this.interceptListener = listener;
    }

    public interface PageChangeListener {
        void onPageChanged(int index, int position);

        void onScrollStarted();
    }
    
    public interface InterceptListener{
        boolean shouldIntercept(MotionEvent event);
    }
}
