/*
 * Clickable text span that opens its URL through JumpUrlControl and draws the link in a fixed
 * color with no underline. After a launch it disables the clicked view and re-enables it 300 ms
 * later through its own run method, and it sends an analytics event when an id above zero was set.
 */
package nordaria.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;

/**
 * 带跳转链接的点击事件处理类
 */
public class LinkClickableSpan extends ClickableSpan implements Runnable {

    public String url;

    /**
     * 上次点击的控件，点击后的一定时间内里不再接受点击
     */
    public View clickedView;

    /**
     * 点击埋点参数
     */
    public int analyticsId;
    public String analyticsParam;

    public void setAnalytics(int analyticsId, String analyticsParam) {
        this.analyticsId = analyticsId;
        this.analyticsParam = analyticsParam;
    }

    public LinkClickableSpan(String url) {
        this.url = url;
    }

    public void onClick(@NonNull View view) {
        if (TextUtils.isEmpty(url)) return;
        Context context = view.getContext();
        final Intent intent = JumpUrlControl.buildJumpIntent(context, url);
        // When JumpUrlControl reports the intent as consumed, nothing else happens: no disable, no
        // launch and no analytics.
        if (!JumpUrlControl.isConsumedIntent(intent)) {
            view.setEnabled(false);//设置控件不可用来解决频繁点击的问题
            clickedView = view;
            context.startActivity(intent);

            view.postDelayed(this, 300);
            if (analyticsId > 0) {
                Analytics.submitEvent(view.getContext(), analyticsId, analyticsParam);
            }
        }
    }

    @Override
    public void run() {
        if (clickedView != null) {
            clickedView.setEnabled(true);
            clickedView = null;
        }
    }
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Color and underline are set after the default link styling from super, so they replace
        // it.
        if (ds == null) return;
        ds.setColor(Color.parseColor("#FFA6BD"));
        ds.setUnderlineText(false); // 去掉下划线
    }
}
