// Stand-in for the shizhefei ViewPagerIndicator library (not served): ties a tab indicator to a
// ViewPager; the indicator follows the pages as they scroll, and a tap on a tab turns to its page.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;
import android.view.View;

import nordaria.tab.TabPagerAdapter;

public class IndicatorViewPager {
    public final ScrollIndicatorView indicator;
    public final ViewPager viewPager;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }
        });
        indicator.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
            }
        });
    }

    /** Sets the tabs and the pages. */
    public void setAdapter(TabPagerAdapter adapter) {
        indicator.setAdapter(adapter.getTabAdapter());
        viewPager.setAdapter(adapter.getPagerAdapter());
    }

    /** Turns to a page (the pager keeps it within its pages) and marks its tab. */
    public void setCurrentItem(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }
}
