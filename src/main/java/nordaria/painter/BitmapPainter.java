/*
 * Draws a bitmap onto a canvas with a paint, within bounds set beforehand.
 */
package nordaria.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface BitmapPainter {
    void draw(Canvas canvas, Paint paint, Bitmap bitmap);

    void setBounds(Rect rect);
}
