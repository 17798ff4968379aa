// Stand-in for PinterestLikeAdapterView (a library project, never published): the base of its
// adapter-backed views, with the item click listener.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {
    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected void performItemClick(View view, int position) {
        if (onItemClickListener != null) {
            T adapter = getAdapter();
            onItemClickListener.onItemClick(this, view, position, adapter == null ? position : adapter.getItemId(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
