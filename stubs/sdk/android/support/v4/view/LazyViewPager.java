// Stand-in for LazyViewPager, a copy-pasted ViewPager widget (not part of support-v4 28 or any served
// library): a ViewPager whose page-change listener type is its own.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class LazyViewPager extends ViewPager {
    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
