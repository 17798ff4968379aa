// Stand-in for tmall UltraViewPager (not served): a ViewPager in a frame, with a dot indicator for
// its pages (initIndicator() sets it up, getIndicator() styles it, build() shows it,
// disableIndicator() takes it away) and multi-screen mode (each page takes a share of the width,
// the neighbours peek in at the sides).
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class UltraViewPager extends FrameLayout {
    public enum Orientation { HORIZONTAL }

    public enum ScrollMode { HORIZONTAL }

    private final ViewPager pager;
    private Indicator indicator;
    private float multiScreenRatio = 1f;

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setClipToPadding(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.invalidate();
                }
            }
        });
    }

    /** Pages scroll horizontally, the only mode there is. */
    public void setScrollMode(ScrollMode mode) {
    }

    /** Sets up the dot indicator (shown by its build()). */
    public void initIndicator() {
        if (indicator == null) {
            indicator = new Indicator(getContext());
        }
    }

    /** Takes the dot indicator away. */
    public void disableIndicator() {
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
        }
    }

    public IndicatorBuilder getIndicator() {
        return indicator;
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (indicator != null) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** Each page takes this share (0..1] of the width; the neighbours show at the sides. */
    public void setMultiScreen(float ratio) {
        multiScreenRatio = Math.max(0.1f, Math.min(1f, ratio));
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = (int) (w * (1 - multiScreenRatio) / 2);
        pager.setPadding(side, 0, side, 0);
    }

    private class Indicator extends View implements IndicatorBuilder {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int focusColor = 0xFF000000;
        private int normalColor = 0xFF888888;
        private int radius = 8;
        private int spacing = 6;
        private int gravity = Gravity.CENTER | Gravity.BOTTOM;
        private int marginLeft, marginTop, marginRight, marginBottom;

        Indicator(Context context) {
            super(context);
        }

        @Override
        public IndicatorBuilder setFocusColor(int color) {
            focusColor = color;
            return this;
        }

        @Override
        public IndicatorBuilder setNormalColor(int color) {
            normalColor = color;
            return this;
        }

        @Override
        public IndicatorBuilder setRadius(int radiusPx) {
            radius = radiusPx;
            return this;
        }

        @Override
        public IndicatorBuilder setMargin(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        @Override
        public IndicatorBuilder setIndicatorPadding(int paddingPx) {
            spacing = paddingPx;
            return this;
        }

        @Override
        public IndicatorBuilder setOrientation(Orientation orientation) {
            return this;
        }

        @Override
        public IndicatorBuilder setGravity(int newGravity) {
            gravity = newGravity;
            return this;
        }

        @Override
        public void build() {
            if (getParent() == null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
                params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                UltraViewPager.this.addView(this, params);
            }
            requestLayout();
            invalidate();
        }

        private int count() {
            PagerAdapter adapter = pager.getAdapter();
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = count();
            int width = n == 0 ? 0 : n * 2 * radius + (n - 1) * spacing;
            setMeasuredDimension(width, n == 0 ? 0 : 2 * radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = count();
            int current = pager.getCurrentItem();
            for (int i = 0; i < n; i++) {
                paint.setColor(i == current ? focusColor : normalColor);
                canvas.drawCircle(radius + i * (2 * radius + spacing), radius, radius, paint);
            }
        }
    }
}
