/*
 * GridView that measures its full content height, so it can sit inside a scrolling parent.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height with a huge bound makes GridView measure and sum every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(536870911,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
