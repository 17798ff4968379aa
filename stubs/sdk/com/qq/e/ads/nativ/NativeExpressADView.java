// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): a loaded express ad view (none is ever loaded here).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    /** No ad content here: nothing to render. */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
