/*
 * Forces a RelativeLayout's measured height to a stored value while keeping the width its children
 * produced. onMeasure uses expandedHeight when fixedHeight is set. Otherwise it uses
 * originalHeight when expanded and zero when collapsed. setExpanded clears fixedHeight, so the
 * expanded flag decides again on the next measure.
 */
package com.ralrazo.scenelib.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class ExpandableLinearLayout extends RelativeLayout {
	/**
	 * Stays 0 until setOriginalHeight is called, so an expanded view measures 0 tall before that
	 * call.
	 */
	public int originalHeight;
	public int expandedHeight;
	public boolean expanded = true;

	public int layoutPass;

	public boolean fixedHeight;
	public int lastHeight = 0;
	public int lastWidth;

	public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightToSet = 0;

		int widthToSet = getMeasuredWidth();
		lastWidth = widthToSet;
		
		layoutPass = 0;

		// A fixed height takes priority over the expanded flag, and this branch leaves lastHeight
		// unchanged.
		if (fixedHeight) {
			heightToSet = expandedHeight;
			setMeasuredDimension(widthToSet, heightToSet);
		}else{        
		
			// When collapsed, heightToSet stays 0, so the view measures zero tall whatever its
			// children need.
			if (expanded)
			{
				heightToSet = originalHeight;
			}
	
			// Every pass overrides the measured height, since super.onMeasure set the natural one.
			setMeasuredDimension(widthToSet, heightToSet);
			lastHeight = heightToSet;
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		fixedHeight = false;
	}

	public void setOriginalHeight(int height) {
		this.originalHeight = height;
	}

	public void setAnimationDuration(long value) {
	}
}
