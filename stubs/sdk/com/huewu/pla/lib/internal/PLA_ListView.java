// Stand-in for PinterestLikeAdapterView (a library project, never published): a waterfall list that
// puts the adapter's item views, in order, each into the currently shortest of its columns (2), in a
// vertical scroll; it follows the adapter's data changes.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PLA_ListView extends PLA_AdapterView<ListAdapter> {
    private static final int COLUMNS = 2;

    private final LinearLayout[] columns = new LinearLayout[COLUMNS];
    private final int[] columnHeights = new int[COLUMNS];
    private ListAdapter adapter;
    private final List<View> itemViews = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Items added at the end are appended; any other change lays the list out anew.
            if (adapter.getCount() >= itemViews.size()) {
                appendItems();
            } else {
                relayout();
            }
        }

        @Override
        public void onInvalidated() {
            relayout();
        }
    };

    public PLA_ListView(Context context) {
        this(context, null);
    }

    public PLA_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMNS; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        relayout();
    }

    public void setCacheColorHint(int color) {
        setDrawingCacheBackgroundColor(color);
    }

    /** Scrolls so that this item is at the top of the view. */
    public void setSelection(int position) {
        if (position >= 0 && position < itemViews.size()) {
            scrollTo(0, itemViews.get(position).getTop());
        } else if (position <= 0) {
            scrollTo(0, 0);
        }
    }

    private void relayout() {
        for (int i = 0; i < COLUMNS; i++) {
            columns[i].removeAllViews();
            columnHeights[i] = 0;
        }
        itemViews.clear();
        appendItems();
    }

    private void appendItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        int columnWidth = getWidth() > 0 ? getWidth() / COLUMNS : 0;
        for (int position = itemViews.size(); position < count; position++) {
            int shortest = 0;
            for (int i = 1; i < COLUMNS; i++) {
                if (columnHeights[i] < columnHeights[shortest]) {
                    shortest = i;
                }
            }
            LinearLayout column = columns[shortest];
            View item = adapter.getView(position, null, column);
            itemViews.add(item);
            final int clicked = position;
            item.setOnClickListener(v -> performItemClick(v, clicked));
            column.addView(item);
            item.measure(columnWidth > 0 ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            columnHeights[shortest] += item.getMeasuredHeight();
        }
    }
}
