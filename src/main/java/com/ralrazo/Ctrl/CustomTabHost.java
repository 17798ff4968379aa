package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The main screen's tab host (main_activity.xml, id android:id/tabhost).
 */
public class CustomTabHost extends TabHost {

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
