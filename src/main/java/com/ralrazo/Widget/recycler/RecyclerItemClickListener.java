/*
 * Turns touches on a RecyclerView into item clicks: if the gesture detector accepts an event over
 * a child view, the event is intercepted and onItemClick receives that child and its adapter
 * position.
 */
package com.ralrazo.Widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // A click needs both a child under the touch point and a detector that reports the event
        // as handled; returning true then claims the touch for this listener.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            onItemClick(childView, rv.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(View itemView, int position);
}
