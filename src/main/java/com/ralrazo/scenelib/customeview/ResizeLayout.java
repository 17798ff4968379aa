/*
 * A RelativeLayout that reports every size change to one optional listener after the superclass
 * has handled it.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	public ResizeSizeListener sizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null)
			sizeListener.onSizeChanged3(w, h, oldw, oldh);
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnSizeChage(ResizeSizeListener l) {
		sizeListener = l;
	}

	public interface ResizeSizeListener {
		public void onSizeChanged3(int w, int h, int oldw, int oldh);
	}
}
