// Stand-in for tmall UltraViewPager (not served): sets up the dot indicator of an UltraViewPager;
// build() shows it with these settings.
package com.tmall.ultraviewpager;

public interface IndicatorBuilder {
    IndicatorBuilder setFocusColor(int color);

    IndicatorBuilder setNormalColor(int color);

    IndicatorBuilder setRadius(int radiusPx);

    IndicatorBuilder setMargin(int left, int top, int right, int bottom);

    IndicatorBuilder setIndicatorPadding(int paddingPx);

    IndicatorBuilder setOrientation(UltraViewPager.Orientation orientation);

    IndicatorBuilder setGravity(int gravity);

    void build();
}
