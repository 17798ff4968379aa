/*
 * Splits gestures between page swipes and vertical content scrolling on top of LazyViewPager, in
 * the same way as CustomViewPager, and tracks pages modulo cachePageSize. dispatchTouchEvent sums
 * each axis's travel since the finger went down, and onInterceptTouchEvent reads those sums.
 * Selections update position, pageIndex and scrollDirection silently. The PageChangeListener hears
 * of a selection only when the scroll state returns to 0, and it receives pageIndex.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.v4.view.LazyViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 处理横向滑动和纵向滚动冲突的 ViewPager,无限滑动自定义类
 */
public class LazyCustomViewPager extends LazyViewPager {
    public float totalDx = 0;
    public float totalDy = 0;
    public float lastX = 0;
    public float lastY = 0;
    public int touchSlop = 0;
    /**
     * Set once vertical travel passes touchSlop; the rest of the gesture then stays with the
     * children until the next ACTION_DOWN.
     */
    public boolean scrollLocked = false;
    public PageChangeListener pageChangeListener;
    /**
     * Must be non-zero, since pageIndex is position modulo it; position 4 with the default 3 gives
     * pageIndex 1.
     */
    public int cachePageSize = 3;
    public int pageIndex = 0;
    public int position = 0;
    public int scrollDirection = 0;

    public boolean isScrolling;

    public LazyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i2) {
            }

            public void onPageSelected(int position) {
                // Selecting the same position again changes nothing; a move from 2 to 1 sets
                // direction 0.
                if (LazyCustomViewPager.this.position != position) {
                    if (LazyCustomViewPager.this.position < position) {
                        LazyCustomViewPager.this.scrollDirection = 1;
                    } else {
                        LazyCustomViewPager.this.scrollDirection = 0;
                    }

                    LazyCustomViewPager.this.position = position;
                    LazyCustomViewPager.this.pageIndex = position % LazyCustomViewPager.this.cachePageSize;
                }
            }

            public void onPageScrollStateChanged(int state) {
                LazyCustomViewPager.this.isScrolling = state != 0;
                // onPageSelected fires on every return to state 0, even when the page did not
                // change, and reports the ring index rather than the position.
                if (state == 0) {
                    if (LazyCustomViewPager.this.pageChangeListener != null) {
                        LazyCustomViewPager.this.pageChangeListener.onPageSelected(LazyCustomViewPager.this.pageIndex);
                    }
                } else if (LazyCustomViewPager.this.pageChangeListener != null) {
                    LazyCustomViewPager.this.pageChangeListener.onScrollStarted();
                }

            }
        });
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this.getContext()));
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case 0: {
                    this.totalDx = 0;
                    this.totalDy = 0;
                    this.lastX = x;
                    this.lastY = y;
                    this.scrollLocked = false;
                    break;
                }
                case 2: {
                    this.totalDx += Math.abs(x - this.lastX);
                    this.totalDy += Math.abs(y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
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
        return this.pageIndex;
    }

    public int getCurrentPosition() {
        return this.position;
    }

    public int get_to_left_or_right() {
        return this.scrollDirection;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 2) {
            if (this.scrollLocked) {
                return false;
            } else if (this.totalDy > this.totalDx) {
                if (this.totalDy > (float) this.touchSlop) {
                    this.scrollLocked = true;
                }

                return false;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setCachePageSize(int cachePageSize) {
        this.cachePageSize = cachePageSize;
    }

    /**
     * position is set before the super call so onPageSelected sees no change; the new pageIndex
     * reaches the listener at the next state-0 callback.
     */
    public void setCurrentItem(int item) {
        this.pageIndex = item % this.cachePageSize;
        this.position = item;
        super.setCurrentItem(item);
        PagerAdapter pagerAdapter = this.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface PageChangeListener {
        void onScrollStarted();

        void onPageSelected(int index);
    }
}
