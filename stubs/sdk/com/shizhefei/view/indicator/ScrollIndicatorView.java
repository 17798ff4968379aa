// Stand-in for the shizhefei ViewPagerIndicator library (not served): a scrollable row of tab views
// made by an adapter, with a slide bar (the app's SlideView) drawn under, over or behind the current
// tab and moved along while pages scroll. A tap on a tab selects it (OnItemSelectListener); the
// transition listener hears how selected each tab is (0..1), e.g. to blend its text colour.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import nordaria.slide.SlideView;

public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout tabs;
    private BaseAdapter adapter;
    private SlideView scrollBar;
    private OnTransitionListener transitionListener;
    private OnItemSelectListener itemSelectListener;
    private int currentItem;
    private float pageOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(SlideView bar) {
        scrollBar = bar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        applyTransition();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /** The tabs: one view per adapter item (getView), rebuilt when the adapter's data change. */
    public void setAdapter(BaseAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        tabs.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, tabs);
            final int position = i;
            tab.setOnClickListener(v -> {
                int previous = currentItem;
                setCurrentItem(position);
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(v, position, previous);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        applyTransition();
        invalidate();
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        pageOffset = 0;
        applyTransition();
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    /** Follows a pager's scroll: position is the left page, offset how far the next page is in. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentItem = position;
        pageOffset = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        applyTransition();
        invalidate();
    }

    private void applyTransition() {
        if (transitionListener == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            float selected = i == currentItem ? 1 - pageOffset : i == currentItem + 1 ? pageOffset : 0;
            transitionListener.onTransition(tabs.getChildAt(i), i, selected);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        SlideView.Gravity gravity = scrollBar == null ? null : scrollBar.getGravity();
        boolean behind = gravity == SlideView.Gravity.CENTENT_BACKGROUND;
        if (behind) {
            drawBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (scrollBar != null && !behind) {
            drawBar(canvas);
        }
    }

    private void drawBar(Canvas canvas) {
        View tab = tabs.getChildAt(currentItem);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float width = tab.getWidth();
        View next = tabs.getChildAt(currentItem + 1);
        if (next != null && pageOffset > 0) {
            left += (next.getLeft() - left) * pageOffset;
            width += (next.getWidth() - width) * pageOffset;
        }
        int barWidth = scrollBar.getSlideWidth(getHeight());
        int barHeight = scrollBar.getSlideHeight((int) width);
        if (barWidth <= 0) {
            barWidth = (int) width;
        }
        if (barHeight <= 0) {
            barHeight = getHeight();
        }
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (getHeight() - barHeight) / 2f;
                break;
            default:
                top = getHeight() - barHeight;
                break;
        }
        View bar = scrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        bar.layout(0, 0, barWidth, barHeight);
        int save = canvas.save();
        canvas.translate(left + (width - barWidth) / 2, top);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }

    public interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    public interface OnItemSelectListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
