/*
 * Vertical scroller that steps aside for horizontal gestures and reports when scrolling stops.
 * dispatchTouchEvent sums each axis's travel per gesture, and onInterceptTouchEvent uses the sums
 * to lock out horizontal drags. On finger up or cancel it starts a Handler poll that compares
 * scrollY readings until two match, then calls onScrollStopped. onScrollChanged passes each new
 * top to the same ScrollListener.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView{
	public float totalDx = 0;
	public float totalDy = 0;
	public float lastX = 0;
	public float lastY = 0;
	public int touchSlop = 0;
	public boolean scrollLocked =false;
	public ScrollListener scrollListener ;
	public Handler scrollHandler;
	/**
	 * scrollY at the previous poll; when it matches the current value, scrolling has stopped.
	 */
	public float lastScrollY = 0;

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}


	/**
	 * 自定义监听接口
	 */
	public interface ScrollListener{
		void onScrollStopped();
		void onScrolled(int top);
	}
	public final void initialize(){
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
		this.setFadingEdgeLength(0);
		// Handler() with no looper argument binds to the looper of the thread that constructs the
		// view.
		scrollHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Readings of 480, 500, 500 stop at the third; while the values differ, the check
				// repeats every 5 ms.
				if (lastScrollY == MainScrollView.this.getScrollY()) {
					if(scrollListener!=null){
						scrollListener.onScrollStopped();
					}
				}else{
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(0),5);
				}
				lastScrollY=MainScrollView.this.getScrollY();
			}
		};
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			float x = ev.getX();
			float y = ev.getY();
			switch(ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					totalDx = 0;totalDy = 0; lastX = x;	lastY = y; 
					scrollLocked = false;
					break;	
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// The first poll runs 10 ms after the finger lifts.
					scrollHandler.sendEmptyMessageDelayed(0,10);
					break ;
				case MotionEvent.ACTION_MOVE:
					if( y < lastY){
					}else if(y == lastY){
					}else{
					}
					totalDx += Math.abs(x - lastX);
					totalDy += Math.abs(y - lastY);
					lastX = x;lastY = y;
					break;
			}
			return super.dispatchTouchEvent(ev);
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions during dispatch are printed, and the event is counted as consumed.
		return true;
	} 
	
	@Override 
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
		switch(ev.getAction()){ 
			case MotionEvent.ACTION_MOVE: 
				 if (scrollLocked) {   return false; } 
				 // When horizontal travel leads, the event goes to the children; past touchSlop
				 // the lock also makes onTouchEvent refuse the rest of the gesture.
				 if (totalDx  > totalDy) {
                     if (totalDx  > touchSlop) {  scrollLocked = true;  } 
					 return false;  
					} 
				 return super.onInterceptTouchEvent(ev); 
			default:
				return super.onInterceptTouchEvent(ev); 
		} 
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while locked keeps this view from scrolling during a horizontal drag.
		if(scrollLocked) return false;
		return super.onTouchEvent(ev);
	}
	/**
	 * 滚动监听器   
	 * @param l
	 */
    public void setOnScrollChangeListener(ScrollListener l) {
        this.scrollListener = l;
    }
    /**
     * 滚动需要回调 
     */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	    super.onScrollChanged(l, t, oldl, oldt);
	    if (scrollListener != null) {
	    	scrollListener.onScrolled(t);
	    }
	}
}
