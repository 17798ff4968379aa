// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH, not served): an adapter whose items can be dragged to a new place (moving them in
// the data list) with an ItemTouchHelper, started by a touch on a handle view or by a long press.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper itemTouchHelper;
    private int toggleViewId;
    private boolean dragEnabled;
    private boolean dragOnLongPress;
    private OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDragItem(ItemTouchHelper helper, int toggleViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = helper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
        this.dragEnabled = true;
        notifyDataSetChanged();
    }

    public void disableDragItem() {
        dragEnabled = false;
        itemTouchHelper = null;
        notifyDataSetChanged();
    }

    public boolean isItemDraggable() {
        return dragEnabled;
    }

    public boolean isDragOnLongPressEnabled() {
        return dragEnabled && dragOnLongPress;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        onItemDragListener = listener;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) != 0 || toggleViewId == 0) {
            return;
        }
        View handle = holder.getView(toggleViewId);
        if (handle == null) {
            return;
        }
        handle.setOnTouchListener(dragEnabled && itemTouchHelper != null ? (v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
                return true;
            }
            return false;
        } : null);
    }

    /** Whether this holder shows a data item (not the header, empty view or footer). */
    public boolean isItem(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType() == 0;
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragStart(holder, getViewHolderPosition(holder));
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        List<T> data = getData();
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragEnd(holder, getViewHolderPosition(holder));
        }
    }
}
