// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH, not served): a RecyclerView adapter that binds its data list to item views made
// from one layout through convert(), with an optional header row, an empty view shown while the list
// is empty, item / child click listeners, and a load-more footer that asks for the next page when it
// comes into view (states: ready, loading, failed (tap to retry), end).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x10000111;
    public static final int LOADING_VIEW = 0x10000222;
    public static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_READY = 1, LOAD_LOADING = 2, LOAD_FAIL = 3, LOAD_END = 4, LOAD_END_GONE = 5;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private int loadMoreStatus = LOAD_READY;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loadMoreStatus = LOAD_READY;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    // ---- header and empty view

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Puts this view in place of the first header view (or adds it when there is none). */
    public void setHeaderView(View header) {
        if (headerLayout != null && headerLayout.getChildCount() > 0) {
            headerLayout.removeViewAt(0);
            headerLayout.addView(header, 0);
            notifyDataSetChanged();
        } else {
            addHeaderView(header);
        }
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        detach(emptyView);
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- load more

    private int footerCount() {
        boolean shown = loadMoreListener != null && loadMoreEnabled && !data.isEmpty() && loadMoreStatus != LOAD_END_GONE;
        return shown ? 1 : 0;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnabled = true;
        this.loadMoreStatus = LOAD_READY;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (loadMoreEnabled != enable) {
            loadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /** This page is in; the next one may be asked for. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_READY);
    }

    /** There are no more pages; with gone the footer disappears, else it says so. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(gone ? LOAD_END_GONE : LOAD_END);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        notifyDataSetChanged();
    }

    private void requestLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || loadMoreStatus != LOAD_READY) {
            return;
        }
        loadMoreStatus = LOAD_LOADING;
        Runnable ask = () -> {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMoreRequested();
            }
        };
        if (recyclerView != null) {
            recyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    private void bindFooter(TextView footer) {
        switch (loadMoreStatus) {
            case LOAD_FAIL:
                footer.setText("加载失败，点击重试");
                break;
            case LOAD_END:
                footer.setText("没有更多了");
                break;
            default:
                footer.setText("正在加载...");
                break;
        }
        footer.setOnClickListener(loadMoreStatus == LOAD_FAIL ? v -> {
            loadMoreStatus = LOAD_READY;
            bindFooter(footer);
            requestLoadMore();
        } : null);
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return headerCount() + 1;
        }
        return headerCount() + data.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = headerCount();
        if (position < header) {
            return HEADER_VIEW;
        }
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        return position - header < data.size() ? 0 : LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW) {
            detach(headerLayout);
            view = headerLayout;
        } else if (viewType == EMPTY_VIEW) {
            detach(emptyLayout);
            view = emptyLayout;
        } else if (viewType == LOADING_VIEW) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        // The app's holders are all BaseViewHolder, so that is the class made here.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            view.setOnClickListener(v -> {
                int position = getViewHolderPosition(holder);
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            convert(holder, data.get(position - headerCount()));
        } else if (type == LOADING_VIEW) {
            bindFooter((TextView) holder.itemView);
            requestLoadMore();
        }
    }

    /** The data position of a holder (its adapter position less the header row). */
    public int getViewHolderPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : position - headerCount();
    }

    void dispatchItemChildClick(View view, BaseViewHolder holder) {
        int position = getViewHolderPosition(holder);
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
