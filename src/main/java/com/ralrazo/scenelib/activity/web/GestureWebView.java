/*
 * A WebView that passes its scroll changes and touch events to a lazily created FlingDetector
 * before normal handling, and lets callers attach a SwipeListener to that detector.
 */
package com.ralrazo.scenelib.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import nordaria.webview2.FlingDetector;
import nordaria.webview2.SwipeListener;

@SuppressLint("ClickableViewAccessibility")
public class GestureWebView extends WebView {
    public FlingDetector gestureProxy;

    public GestureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created on first use, so scroll, touch and listener calls all share one detector, whichever
     * comes first.
     */
    public FlingDetector getGestureProxy() {
        if (gestureProxy == null) {
            gestureProxy = new FlingDetector(getContext());
        }
        return gestureProxy;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldleft, int oldtop) {
        getGestureProxy().onScrolled(left, top, oldleft, oldtop);
        super.onScrollChanged(left, top, oldleft, oldtop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event as consumed, WebView's own touch handling is
        // skipped.
        if (getGestureProxy().onTouchEvent(event)) {
            return true;
        }
        
        return super.onTouchEvent(event);
    }

    public void setOnGestureChangeListener(SwipeListener l) {
        getGestureProxy().setListener(l);
    }
    
}
