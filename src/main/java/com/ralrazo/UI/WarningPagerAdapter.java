/*
 * Pages warning items in a ViewPager. It inflates one view per position, caches it in a
 * SparseArray and binds the item data again each time the page is instantiated.
 * notifyDataSetChanged arms a countdown that makes getItemPosition answer POSITION_NONE, so the
 * pager rebuilds and rebinds its pages.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.request.WarningRequest.WarningResult;

import nordaria.blur.DrawableViewTarget;
import nordaria.blur.ImageLoader;
import nordaria.helper.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WarningPagerAdapter extends PagerAdapter {



	public List<WarningResult.Response.Result.Items> items;
	/**
	 * Inflated page for each position; destroyItem removes no entry, so pages stay cached for the
	 * adapter's lifetime.
	 */
	public final SparseArray<View> views = new SparseArray<View>();
	public Context context;
	/**
	 * Number of remaining getItemPosition calls that should answer POSITION_NONE after a data
	 * change.
	 */
	public int adtivRefreshCnt = 0; 				// 需要刷新的 view 数量

	public WarningPagerAdapter(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Null for a position that was never instantiated.
	 */
	public View getCachedView(int id) {
		return views.get(id, null);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}

	/**
	 * Requires items to hold this position and item.defend to be non-null.
	 */
	public final void bindItemView(View convertView, int position) {
		TextView cityTextView;
		TextView contentTextView;
		TextView publicTimeTextView;
		TextView defend;
		LinearLayout backgroud;
		ImageView icon;
		LinearLayout levelLayout;

		WarningResult.Response.Result.Items item = items.get(position);
		cityTextView = (TextView) convertView.findViewById(R.id.warning_detail_title);
		contentTextView = (TextView) convertView.findViewById(R.id.warning_detail_content);
		cityTextView.setText(item.title);
		contentTextView.setText(item.content);

		// load icon
		icon = (ImageView) convertView.findViewById(R.id.warning_detail_icon);
		ImageLoader iconLoader = ImageLoader.withContext(convertView.getContext());
		iconLoader.load(item.icon);
		iconLoader.into(icon);

		// load backgroud
		backgroud = (LinearLayout) convertView.findViewById(R.id.warning_backgroud);
		ImageLoader bgLoader = ImageLoader.withContext(convertView.getContext());
		bgLoader.load(item.bgImg);
		bgLoader.intoTarget(new DrawableViewTarget(backgroud));


		// Whitespace-only defence text hides the block but keeps its space (INVISIBLE, not GONE).
		if (TextUtils.isEmpty(item.defend.trim())) {
			convertView.findViewById(R.id.warning_defence_layout).setVisibility(View.INVISIBLE);
		}
		else {
			convertView.findViewById(R.id.warning_defence_layout).setVisibility(View.VISIBLE);
			defend = (TextView)convertView.findViewById(R.id.warning_defence_content);
			defend.setText(item.defend);
		}

		publicTimeTextView = (TextView) convertView.findViewById(R.id.warning_public_time);
		// pubtime is parsed with the given pattern and shown as year-month-day hour:minute.
		DateInfo dateInfo = new DateInfo(item.pubtime, "yyyy-MM-dd'T'HH:mm:sss");
		publicTimeTextView.setText(dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d"));

				// 级别
		int levelIndex = item.levelIndex; // 当前等级
		ArrayList<String> levelColor = item.levelColors; // 颜色

		levelLayout = (LinearLayout)convertView.findViewById(R.id.level_layout);
		if (null != levelColor && !levelColor.isEmpty()) {

			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Adds one cell per color, with 3 dp on each side. Each color must be a string
			// Color.parseColor accepts, such as "#FF0000", or it throws. Only the cell whose index
			// equals levelIndex shows its indicator: levelIndex 2 with four colors marks the third
			// cell, and an index outside the list marks none.
			for (int i = 0; i < levelColor.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				int margin = DisplayUtil.dipToPixelsWithContext(context,3f);
				lp.leftMargin = margin;
				lp.rightMargin = margin;

				View v = inflater.inflate(R.layout.warning_detail_item_color_level, null, false);
				v.setLayoutParams(lp);

				String color = levelColor.get(i);

				levelLayout.addView(v);

				ImageView colorImg = (ImageView)v.findViewById(R.id.color);
				colorImg.setBackgroundColor(Color.parseColor(color));
				View indicate = v.findViewById(R.id.indicate);
				indicate.setVisibility(levelIndex == i ? View.VISIBLE : View.INVISIBLE);
			}
		}

	}

	/**
	 * Does not notify the pager; notifyDataSetChanged is needed afterwards to rebuild pages.
	 */
	public void setItems(List<WarningResult.Response.Result.Items> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (null == items) {
			return 0;
		}
		return items.size();
	}



	@Override
	public int getItemPosition(Object object) {
		// Example: with 3 items, the next 3 calls return POSITION_NONE and the fourth returns the
		// default.
		if (this.adtivRefreshCnt > 0) {
			this.adtivRefreshCnt--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View convertView = views.get(position, null);
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.warning_detail_item, null, false);
			views.put(position, convertView);
		}

		// bind data
		bindItemView(convertView, position);

		ViewGroup vp;
		try {
			// A cached view may still belong to a parent, and a View can have only one, so it is
			// detached before being added.
			vp = (ViewGroup)convertView.getParent();
			if (null != vp) {
				vp.removeView(convertView);
			}
			// container must be a ViewPager; a failed cast or add is printed, and the view is
			// still returned.
			ViewPager viewpager = (ViewPager)container;
			viewpager.addView(convertView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {

	}

	@Override
	public void notifyDataSetChanged() {
		// The countdown is set before super so getItemPosition sees it during the refresh.
		this.adtivRefreshCnt = getCount();
		super.notifyDataSetChanged();
	}


}
