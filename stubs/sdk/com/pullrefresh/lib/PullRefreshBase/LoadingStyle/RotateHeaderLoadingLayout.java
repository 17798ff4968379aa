// Stand-in for the pull-to-refresh library module (never published): the pull-down header: an arrow that turns when
// the pull is far enough, a hint text and the last update time.
package com.pullrefresh.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;

public class RotateHeaderLoadingLayout extends LoadingLayout {
    private final ImageView arrow;
    private final TextView hint;
    private final TextView time;

    public RotateHeaderLoadingLayout(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, dp(12), 0, dp(12));
        arrow = new ImageView(context);
        arrow.setId(appId("pull_refresh_header_arrow"));
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        row.addView(arrow, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(8), 0, 0, 0);
        hint = new TextView(context);
        time = new TextView(context);
        time.setVisibility(GONE);
        texts.addView(hint);
        texts.addView(time);
        row.addView(texts);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onStateChanged(State.RESET);
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrow.setRotation(180);
                hint.setText("松开刷新");
                break;
            case REFRESHING:
                hint.setText("正在刷新...");
                break;
            default:
                arrow.setRotation(0);
                hint.setText("下拉刷新");
                break;
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        time.setText(label);
        time.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setIconVisible(boolean visible) {
        arrow.setVisibility(visible ? VISIBLE : GONE);
    }
}
