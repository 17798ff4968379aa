/*
 * Turns a list of points into an Android Path made of cubic Bézier segments, one for each pair of
 * neighbouring points, and draws it with the Paint given to draw. updatePath rebuilds only when it
 * gets two or more points; otherwise the old path is kept.
 */
package nordaria.curve;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class SmoothPath {

    public Path path = new Path();

    public SmoothPath() {
        new Paint();
    }

    public final void buildSmooth(final List<PointF> points) {
        if (points == null) {
            return;
        }
        final int size = points.size();
        path.reset();

        PointF prev = points.get(0);
        path.moveTo(prev.x, prev.y);

        float c0x = 0;
        float c0y = 0;
        //4个控制点，三次方的逼近能力
        for (int i = 1; i < size; ++i) {
            final PointF p1 = points.get(i);
            c0x = p1.x - prev.x;
            c0y = p1.y - prev.y;

            // Both control points come from the step d = p1 - prev. The first sits at prev +
            // (0.5·dx, 0.3·dy) and the second mirrors it through the segment midpoint, so prev
            // (0,0) and p1 (10,10) give (5,3) and (5,7).
            final float x = prev.x + c0x * 0.5f;
            final float y = prev.y + c0y * 0.3f;

            final float x1 = prev.x + p1.x - x;
            final float y1 = prev.y + p1.y - y;

            path.cubicTo(x, y, x1, y1, p1.x, p1.y);
            prev = p1;
        }

    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    public void updatePath(List<PointF> pointFs) {
        if (pointFs != null && pointFs.size() >= 2) {
            buildSmooth(pointFs);
        }
    }
}
