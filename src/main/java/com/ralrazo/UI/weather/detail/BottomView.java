/*
 * Fills a layout of three title/value rows and two dividers from an array of bottom items. Either
 * constructor supplies the root view, existing or inflated, and then init looks up the rows, so
 * setData can be called once construction is done. setData hides the whole view when the array is
 * null, hides each row whose slot is missing or null, and shows the dividers according to the
 * array length.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class BottomView
{
	private View mView;
	private ItemView[] itemViews;
	private View mDivider0, mDivider1;
	public BottomView(View view)
	{
		mView = view;
		init();
	}

	public BottomView(Context context)
	{
		mView = LayoutInflater.from(context).inflate(R.layout.weather_detail_bottom_layout, null);
		init();
	}

	private void init()
	{
		// There are exactly three rows, so any entries past index 2 in the data array are never
		// shown.
		itemViews = new ItemView[3];
		itemViews[0] = new ItemView(mView.findViewById(R.id.item_0), R.id.tv_item_title_0, R.id.tv_item_value_0);
		itemViews[1] = new ItemView(mView.findViewById(R.id.item_1), R.id.tv_item_title_1, R.id.tv_item_value_1);
		itemViews[2] = new ItemView(mView.findViewById(R.id.item_2), R.id.tv_item_title_2, R.id.tv_item_value_2);
		mDivider0 = mView.findViewById(R.id.divider_0);
		mDivider1 = mView.findViewById(R.id.divider_1);
	}

	public View getView()
	{
		return mView;
	}

	public void setData(WeatherDetailBean.DetailBottomItem[] data)
	{
		if (data == null)
		{
			mView.setVisibility(View.GONE);
			return;
		}

		for (int i = 0; i < itemViews.length; i++)
		{
			// For example, an array of length 2 shows rows 0 and 1 and hides row 2, and a null
			// entry hides only its own row.
			if (i < data.length && data[i] != null)
			{
				itemViews[i].setData(data[i]);
				itemViews[i].itemView.setVisibility(View.VISIBLE);
			}
			else
			{
				itemViews[i].itemView.setVisibility(View.GONE);
			}
		}
		// The dividers follow the array length, not the count of non-null entries, so length 3
		// shows both dividers even if data[1] is null.
		mDivider0.setVisibility(data.length > 1 ? View.VISIBLE : View.GONE);
		mDivider1.setVisibility(data.length > 2 ? View.VISIBLE : View.GONE);
		mView.setVisibility(View.VISIBLE);
	}

	public class ItemView
	{
		public TextView tvTitle;
		public TextView tvValue;
		public View itemView;

		public ItemView(View view, int titleId, int valueID)
		{
			itemView = view;
			tvTitle = (TextView) view.findViewById(titleId);
			tvValue = (TextView) view.findViewById(valueID);
		}

		/**
		 * The item must be non-null; setData in the outer class checks this before calling.
		 */
		public void setData(WeatherDetailBean.DetailBottomItem item)
		{
			tvTitle.setText(item.title);
			tvValue.setText(item.text);
		}
	}
}
