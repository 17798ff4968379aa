/*
 * ListView that swaps its height spec for a large AT_MOST bound on every measure, so its height
 * covers all rows and the enclosing scroller does the scrolling.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
* 在 ScrollView 中按全部内容的高度测量
*/
public class MyListView extends ListView { 
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged; only the height is overridden.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec); 
   }
}
