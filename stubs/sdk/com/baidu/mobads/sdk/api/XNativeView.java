// Stand-in for the Baidu Mobads ad SDK (not served): the feed video view; there is no video engine, so nothing plays.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XNativeView extends RelativeLayout {
    private NativeResponse item;

    public XNativeView(Context context) {
        super(context);
    }

    public XNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    /** No video engine: nothing plays. */
    public void render() {
    }

    /** No video engine: nothing plays. */
    public void pause() {
    }

    /** No video engine: nothing plays. */
    public void resume() {
    }
}
