/*
 * Horizontal scroller that takes horizontal drags from its parent but gives a gesture up once the
 * user pulls past either end by 10 px. It forwards scroll changes to an OnScrollChangeListener.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.HorizontalScrollView;

import nordaria.scroll.OnScrollChangeListener;

/**
 * 横向自定义滚动类
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	public nordaria.scroll.OnScrollChangeListener onScrollChange;
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = super.dispatchTouchEvent(ev);
		// onTouchEvent also runs after every dispatch, so the edge checks see events that a child
		// consumed.
		onTouchEvent(ev);
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Parent interception is allowed again on each event; only a move that leans horizontal
		// blocks it again below.
		getParent().requestDisallowInterceptTouchEvent(false);		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			mily_interceptHor = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = this.getScrollX();
			// At the left end a rightward pull of 10 px or more gives the gesture up, for example
			// from 100 down to 115 now; at the right end a leftward pull of the same size does.
			if((curX==0 && (downX-ev.getX()<=(0-touchSlop))) || getChildAt(0).getMeasuredWidth()<=(curX+getMeasuredWidth()) && (downX-ev.getX()>=(touchSlop))) {
				mily_interceptHor = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			mily_interceptHor = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			mily_interceptHor = true;
			return super.onTouchEvent(ev);
		}
		float distanceX = Math.abs(ev.getX() - downX);
		float distanceY = Math.abs(ev.getY() - downY);
		if (mily_interceptHor) {
			if (distanceX < distanceY) {
				return super.onTouchEvent(ev);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
				
				return super.onTouchEvent(ev);
			}
		} else {
			// After giving up, the view refuses the rest of the gesture until the next ACTION_DOWN
			// resets the flag.
			return false;
		}
	}

	public float downX;
	public float downY;
	public boolean mily_interceptHor = true;
	private static final int touchSlop = 10;

	public void setScrollChangeListener(nordaria.scroll.OnScrollChangeListener onScrollChange) {
		this.onScrollChange = onScrollChange;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChange != null)
			onScrollChange.onScrollChanged(this, l, t, oldl, oldt);
	}
}
