package com.ralrazo.Widget.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.UI.R;

import nordaria.helper.DisplayUtil;

/**
 * Draws separators for each attached child. The first four items of the list get only a bottom
 * line; every later item gets a full outline.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        Paint paint = new Paint();
        paint.setColor(parent.getContext().getResources().getColor(R.color.lsit_line));
        paint.setStyle(Paint.Style.FILL);

        // getChildCount counts only attached views, so the layout position, not i, picks out the
        // first four items.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);

            float left = v.getX();

            float top = v.getY();
            float right = left + v.getWidth();
            float bottom = top + v.getHeight();

            if (parent.getChildLayoutPosition(v) < 4) {
                // Width 0 is Paint's hairline mode, which still draws one pixel. So a list of four
                // or fewer children still shows thin bottom lines.
                if (count > 4) {
                    paint.setStrokeWidth(DisplayUtil.dipToPixelsWithContext(parent.getContext(), 5F));
                } else {
                    paint.setStrokeWidth(DisplayUtil.dipToPixelsWithContext(parent.getContext(), 0F));
                }
                float height = v.getHeight();
                c.drawLine(left, top, left, top, paint);
                c.drawLine(left, top, left, top, paint);
                c.drawLine(left, top, left, top, paint);
                // The stroke is centred on the bottom edge. A 5dp line reaches 2.5dp into the item
                // and 2.5dp below it.
                c.drawLine(left, top + height, left + v.getWidth(), top + height, paint);


            } else {

                // This width is 1 pixel, not 1dp, so it does not scale with screen density.
                paint.setStrokeWidth(1);
                c.drawLine(left, top, right, top, paint);
                c.drawLine(left, top, left, bottom, paint);
                c.drawLine(right, top, right, bottom, paint);
                c.drawLine(left, bottom, right, bottom, paint);
            }
        }
        super.onDraw(c, parent, state);
    }
}
