/*
 * RecyclerView with nested scrolling turned off that passes each touch event to a
 * TouchEventDispatcher before normal dispatch.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import nordaria.gesture.TouchEventDispatcher;

public class MyRecyclerView extends RecyclerView {

    public TouchEventDispatcher gestureHandler = new TouchEventDispatcher(this);

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The handler sees every event first, even ones a child later consumes; the value returned
        // still comes from the normal RecyclerView dispatch.
        gestureHandler.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

}
