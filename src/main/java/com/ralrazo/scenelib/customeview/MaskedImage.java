/*
 * Draws an image through a mask. The drawable is painted, stretched to the view's size, into an
 * offscreen layer. The subclass's mask bitmap is then drawn over it with DST_IN, which keeps image
 * pixels only where the mask has alpha, scaled by that alpha. Finally the layer is merged back
 * onto the canvas.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
	public static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	public Bitmap maskBitmap;
	public Paint maskPaint;

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract Bitmap createMask();

	@Override
	public void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		Drawable drawable = getDrawable();

		if (drawable == null) {
			return;
		}

		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setXfermode(maskXfermode);
		}

		float width = getWidth();
		float height = getHeight();

		int id = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

		drawable.setBounds(0, 0, (int) width, (int) height);
		drawable.draw(canvas);

		// The mask is built on the first draw and reused until it is recycled, so createMask runs
		// again only after recycling. It is drawn unscaled at the origin, so it should match the
		// view's size.
		if (maskBitmap == null || maskBitmap.isRecycled()) {
			maskBitmap = createMask();
		}

		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		canvas.restoreToCount(id);
	}

}
