package com.ralrazo.UI.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of square dots, one per guide page, the current one filled white. With snap the filled
 * square jumps when a page is selected; without it, it slides along while the pager scrolls.
 */
public class GuideSquarePageIndicator extends View implements ViewPager.OnPageChangeListener {
    public int totalPage;
    public int currentPage;
    public float pageOffset;
    public boolean snap;
    public ViewPager viewPager;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float squareSize;
    public float gap;

    public GuideSquarePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        squareSize = 6 * density;
        gap = 6 * density;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    /**
     * Follows pager from now on; page is the page it shows now.
     */
    public void bindViewPager(ViewPager pager, int page) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = page;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (totalPage * squareSize + Math.max(0, totalPage - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) squareSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = (getHeight() - squareSize) / 2;
        float left = getPaddingLeft();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66FFFFFF);
        for (int i = 0; i < totalPage; i++) {
            float x = left + i * (squareSize + gap);
            canvas.drawRect(x, top, x + squareSize, top + squareSize, paint);
        }
        if (totalPage > 0) {
            float x = left + (currentPage + (snap ? 0 : pageOffset)) * (squareSize + gap);
            paint.setColor(Color.WHITE);
            canvas.drawRect(x, top, x + squareSize, top + squareSize, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
