/*
 * Shows a swipeable, step-by-step guide for granting storage permission, with a row of dot
 * indicators under the pager. onCreate fills hintItems, adds one dot per item, and attaches an
 * adapter that builds every page up front. onPageSelected keeps exactly one dot selected by
 * tracking currentPage, and the close button finishes the screen.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

import nordaria.calendar.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHintActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public List<HintItem> hintItems = new ArrayList<>();
    public LinearLayout indicatorLayout;
    /**
     * Starts at -1 so the first onPageSelected(0) call is not skipped as a repeat and has no old
     * dot to clear.
     */
    public int currentPage = -1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PermissionHintActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_permission_hint);

        ViewPager viewPager = (ViewPager) this.findViewById(R.id.vpHint);
        indicatorLayout = (LinearLayout) this.findViewById(R.id.layoutTab);
        findViewById(R.id.ivClose).setOnClickListener(this);

        // Clears the list so a second onCreate on the same instance does not duplicate pages or
        // dots.
        hintItems.clear();
        hintItems.add(new HintItem("1、找到系统【设置】，点击它", R.drawable.bg_permission_1));
        hintItems.add(new HintItem("2、进入系统设置，点击【授权管理】", R.drawable.bg_permission_2));
        hintItems.add(new HintItem("3、进入授权管理，点击【应用权限管理】", R.drawable.bg_permission_3));
        hintItems.add(new HintItem("4、进入应用管理，点击【精灵天气】", R.drawable.bg_permission_4));
        hintItems.add(new HintItem("5、进入精灵天气，点击【读写手机存储】，选择允\n许,点击确定后重启精灵天气。", R.drawable.bg_permission_5));

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // The 6dp value sets both the size and the margin of each dot: every dot is 6dp square
        // with 6dp of space on each side.
        int padding = CommonUtils.dpToPx(6.0F);

        int count = hintItems == null ? 0 : hintItems.size();
        // One dot is added per hint item, so dot index i matches page index i, which
        // onPageSelected relies on.
        for (int index = 0; index < count; index++) {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(padding, padding);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(padding, padding, padding, padding);
            View parent = layoutInflater.inflate(R.layout.dialog_permission_hint_indicator, null);
            indicatorLayout.addView(parent, layoutParams);
        }

        viewPager.setAdapter(new HintPagerAdapter(hintItems, layoutInflater));
        viewPager.setOnPageChangeListener(this);

        // The pager does not report its first page by itself, so this marks the first dot
        // selected.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Repeated calls for the page already selected leave the indicators unchanged.
        if (currentPage == position) {
            return;
        }

        // The bounds checks keep getChildAt from returning null, because the dot count equals
        // hintItems.size().
        if (currentPage >= 0 && currentPage < hintItems.size()) {
            View view = indicatorLayout.getChildAt(currentPage);
            view.setSelected(false);
        }

        if (position >= 0 && position < hintItems.size()) {
            View view = indicatorLayout.getChildAt(position);
            view.setSelected(true);

            // currentPage moves only when the new position is in range; an out-of-range position
            // clears the old dot and keeps the old index.
            currentPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }

    public static class HintItem {
        public String text;
        public int imageRes;

        public HintItem() {
        }

        public HintItem(String text, int imageRes) {
            this.text = text;
            this.imageRes = imageRes;
        }
    }

    /**
     * Builds all page views in the constructor and reuses them. instantiateItem attaches the
     * cached view and destroyItem only detaches it, so each page is inflated once.
     */
    public static class HintPagerAdapter extends PagerAdapter {
        public List<HintItem> items;
        /**
         * Keyed by page position, filled for 0 through items.size() - 1.
         */
        public SparseArray<View> views = new SparseArray<>();

        public HintPagerAdapter(List<HintItem> items, LayoutInflater layoutInflater) {
            this.items = items;

            int count = items == null ? 0 : items.size();
            for (int index = 0; index < count; index++) {
                View view = PermissionHintActivity.createItemView(layoutInflater, items.get(index));
                views.put(index, view);
            }
        }

        @Override
        public int getCount() {
            // Unlike the constructor, this has no null guard, so the adapter expects a non-null
            // list.
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = views.get(position);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View item = views.get(position);
            container.removeView(item);
        }
    }

    /**
     * Inflates one page, then sets its image from item.imageRes and its caption from item.text.
     */
    public static View createItemView(LayoutInflater layoutInflater, HintItem item) {
        View view = layoutInflater.inflate(R.layout.dialog_permission_hint_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.ivIcon);
        TextView textView = (TextView) view.findViewById(R.id.tvHint);

        imageView.setImageResource(item.imageRes);
        textView.setText(item.text);

        return view;
    }
}
