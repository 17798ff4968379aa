/*
 * Builds the guide pager in two steps. showGuide adds one image page for each drawable named
 * guide_0, guide_1 and so on, stopping at the first missing index; it uses the guide_new_user_
 * names when no lastVersion is stored. addLastPage then either appends an app promotion page or
 * shows the start button on the last image page, and sets up the page indicator. addLastPage reads
 * pager, pagerAdapter and pageIndicator, so showGuide must already have built them. Page views and
 * start clicks are reported, and clicks are forwarded to selectListener or startListener.
 */
package nordaria.guide;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.GuideAppItems;
import com.ralrazo.UI.R;
import com.ralrazo.UI.viewPager.GuideSquarePageIndicator;
import com.ralrazo.analytics.Reporter;

import nordaria.blur.ImageLoader;
import nordaria.config2.ConfigHelper;

import java.util.ArrayList;

public class GuideView extends ViewContainer {

	/**
	 * The same list is given to the adapter, so pages added here appear after
	 * notifyDataSetChanged.
	 */
	public ArrayList<View> pageViews = new ArrayList<>();
	public LinearLayout selectItemLayout;

	public ViewPager pager;
	public PagerAdapter pagerAdapter;
	public GuideSquarePageIndicator pageIndicator;

	public int currentPage = 0;
	public View lastPageView;
	/**
	 * The last image page from showGuide; it stays null when no guide drawable exists.
	 */
	public View startPageView;
	public CheckBox iconCheckBox;
	public SelectListener selectListener;
	public StartListener startListener;

	public GuideView(Context context) {
		super(context);
	}

	@Override
	public void clear() {
		super.clear();
	}

	public interface SelectListener {
		void onSelect(boolean isSelectApp);
	}

	public interface StartListener {
		void onStart();
	}

	public void showGuide(SelectListener selectListener) {
		try {
			this.selectListener = selectListener;
			// The layout is built only once; later calls only replace the listener.
			if (null == view) {
				view = View.inflate(context, R.layout.guide_view, null);
				pager = (ViewPager) view.findViewById(R.id.pager);
				pageIndicator = (GuideSquarePageIndicator) view.findViewById(R.id.indicator);
				Resources resources = context.getResources();
				String packageName = context.getPackageName();
				String guideTemplate = "guide_%d";
				int lastVersion = ConfigHelper.getInstance(context).getInt("lastVersion", 0);
				if (lastVersion == 0) {
					guideTemplate = "guide_new_user_%d";
				}
				int id = 0;
				int index = 0;
				// one page per guide drawable, until the next index has no resource
				while (true) {
					// getIdentifier returns 0 when no resource exists. For example, if guide_0 and
					// guide_1 exist and guide_2 does not, this makes two pages and index ends at
					// 2.
					id = resources.getIdentifier(String.format(guideTemplate, index), "drawable", packageName);
					if (0 == id)
						break;
					View pageView = View.inflate(context, R.layout.guide_first_view, null);
					ImageLoader loader = ImageLoader.withView(pageView);
					loader.setResourceId(id);
					loader.into((ImageView) pageView.findViewById(R.id.iv_guide));
					pageViews.add(pageView);
					index++;
				}
				if (index > 0) {
					// With index 2, this is page 1, the last image page.
					startPageView = pageViews.get(index - 1);
				}
				pagerAdapter = new GuidePagerAdapter(pageViews);
				pager.setAdapter(pagerAdapter);
				pager.addOnPageChangeListener(pageChangeListener);
				Reporter.getInstance().reportAction("G1", 0, true);
				// Stays hidden until addLastPage knows the final page count.
				pageIndicator.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Reporter.getInstance().reportAction("G1", position, true);
		}
	};
	
	public void setStartListener(StartListener startListener) {
		this.startListener = startListener;
	}

	/**
	 * An empty url leaves the icon as it is; otherwise the placeholder shows while loading and if
	 * loading fails.
	 */
	public final void loadIcon(ImageView icon, String url) {
		if (!TextUtils.isEmpty(url)) {
			ImageLoader loader = ImageLoader.withView(icon);
			loader.placeholderAndError(R.drawable.guide_app_icon);
			loader.load(url);
			loader.into(icon);
		}
	}

	public void addLastPage(GuideAppItems.AppItem appItem) {
		View start = null;
		if (null != appItem) {
			// The promotion page goes after all image pages, and its start button calls
			// onSelect(true).
			lastPageView = View.inflate(context, R.layout.guide_last_view, null);
			start = lastPageView.findViewById(R.id.layoutStart);
			View tvStart = lastPageView.findViewById(R.id.tvStart);
			tvStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Reporter.getInstance().reportAction("G301");
					if (selectListener != null) {
						selectListener.onSelect(true);
					}
				}
			});
			pageViews.add(lastPageView);
			int totalPage = pageViews.size();
			pageIndicator.setSnap(true);
			pageIndicator.setTotalPage(totalPage);
			pageIndicator.bindViewPager(pager, 0);
			pageIndicator.setVisibility(View.VISIBLE);
			pagerAdapter.notifyDataSetChanged();

			ImageView icon = (ImageView) lastPageView.findViewById(R.id.guide_app_icon);
			TextView title = (TextView) lastPageView.findViewById(R.id.guide_app_title);
			TextView desc = (TextView) lastPageView.findViewById(R.id.guide_app_des);
			selectItemLayout = (LinearLayout) lastPageView.findViewById(R.id.guide_select_item);
			iconCheckBox = (CheckBox) lastPageView.findViewById(R.id.guide_item_icon_check);

			loadIcon(icon, appItem.icon);
			if (!TextUtils.isEmpty(appItem.title)) {
				title.setText(appItem.title);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setText("");
				title.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(appItem.desc)) {
				desc.setText(appItem.desc);
				desc.setVisibility(View.VISIBLE);
			} else {
				desc.setText("");
				desc.setVisibility(View.GONE);
			}

			selectItemLayout.setVisibility(View.VISIBLE);
			Reporter.getInstance().reportAction("G201", true);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			// This branch needs startPageView, so showGuide must have found at least one guide
			// drawable.
			start = startPageView.findViewById(R.id.layoutStart);
			start.setVisibility(View.VISIBLE);
			View tvStart = start.findViewById(R.id.tvStart);
			tvStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Reporter.getInstance().reportAction("G301");
					if(startListener !=null){
						startListener.onStart();
					}
				}
			});
		}

		if (start != null) {
			start.setVisibility(View.VISIBLE);
		}

		int totalPage = pageViews.size();

		// With a single page there is nothing to page through, so the indicator is hidden.
		if (totalPage == 1) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setSnap(true);
			pageIndicator.setTotalPage(totalPage);
			pageIndicator.bindViewPager(pager, 0);
			pageIndicator.setVisibility(View.VISIBLE);
		}

		pagerAdapter.notifyDataSetChanged();

	}

	/**
	 * Uses each page View as its own key, which is what isViewFromObject checks against.
	 */
	public class GuidePagerAdapter extends PagerAdapter {

		public ArrayList<View> pages = new ArrayList<View>();

		public GuidePagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View page = pages.get(position);
			((ViewPager) container).removeView(page);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View page = pages.get(position);
			((ViewPager) container).addView(page, 0);
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
