// Stand-in for the pull-to-refresh library module (never published): the footer used for lists that sit inside a RecyclerView
// (it looks like the default footer).
package com.pullrefresh.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;

public class FooterLoadingLayoutForInnerRecycleView extends DefaultFooterLoadingLayout {
    public FooterLoadingLayoutForInnerRecycleView(Context context) {
        super(context);
    }
}
