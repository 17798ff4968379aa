// Stand-in for the pull-to-refresh library module (never published): the base of its header and footer views, which show
// the state of a pull / load (reset, pulling, release, refreshing, no more data, network error).
package com.pullrefresh.lib.PullRefreshBase;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadingLayout extends FrameLayout {
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA, NET_ERROR }

    private State state = State.RESET;

    public LoadingLayout(Context context) {
        super(context);
    }

    public State getState() {
        return state;
    }

    public void setState(State newState) {
        if (state != newState) {
            state = newState;
            onStateChanged(newState);
        }
    }

    protected abstract void onStateChanged(State newState);

    /** The height the layout needs when fully shown. */
    public int getContentSize() {
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    /** Text of the last update time (the header shows it); the base shows none. */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    public void setIconVisible(boolean visible) {
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The id the app's merged resources give a view of this library (0 if there is none). */
    protected int appId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
