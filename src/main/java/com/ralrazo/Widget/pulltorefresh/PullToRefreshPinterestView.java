package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.huewu.pla.lib.internal.PLA_ListView;

/**
 * Pull-to-refresh around a waterfall list.
 */
public class PullToRefreshPinterestView extends PullToRefreshBase<PLA_ListView> {

    public PullToRefreshPinterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PLA_ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PLA_ListView(context);
    }
}
