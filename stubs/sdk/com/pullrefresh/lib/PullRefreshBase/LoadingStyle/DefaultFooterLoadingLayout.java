// Stand-in for the pull-to-refresh library module (never published): the list footer: a progress wheel and a text
// (loading, no more data, network error).
package com.pullrefresh.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;

public class DefaultFooterLoadingLayout extends LoadingLayout {
    private final ProgressWheel progressBar;
    private final TextView hint;

    public DefaultFooterLoadingLayout(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, dp(10), 0, dp(10));
        progressBar = new ProgressWheel(context);
        progressBar.spin();
        row.addView(progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
        hint = new TextView(context);
        hint.setPadding(dp(8), 0, 0, 0);
        row.addView(hint);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onStateChanged(State.RESET);
    }

    public ProgressWheel getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onStateChanged(State state) {
        progressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case REFRESHING:
                hint.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                hint.setText("没有更多了");
                break;
            case NET_ERROR:
                hint.setText("网络异常，点击重试");
                break;
            default:
                hint.setText("");
                break;
        }
    }
}
