/*
 * A LinearLayout whose whole drawing, background and children included, is clipped to a rectangle
 * with per-corner radii, rebuilt at the current size on every draw.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RoundRectangle extends LinearLayout {
    public float[] cornerRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,0.0F,0.0F};

    public RoundRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public final void initLayer() {
        setRadius(0.0F);
        // Rendering through a software layer lets the clipPath in draw take effect where hardware
        // drawing does not support path clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Radii go top-left, top-right, bottom-right, bottom-left, each used for both x and y;
     * setCornerRadii(12, 12, 0, 0) rounds only the top corners.
     */
    public void setCornerRadii(float radius1,float radius2,float radius3,float radius4) {
        cornerRadii[0]=radius1; cornerRadii[1]=radius1;
        cornerRadii[2]=radius2; cornerRadii[3]=radius2;

        cornerRadii[4]=radius3; cornerRadii[5]=radius3;
        cornerRadii[6]=radius4; cornerRadii[7]=radius4;

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.draw(canvas);
        canvas.restore();
    }

    public void setRadius(float radius) {
        setCornerRadii(radius,radius,radius,radius);
    }
}
