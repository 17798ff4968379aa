/*
 * Expandable list adapter for groups of weather index items, with an extra group at index 0 that
 * gathers every sub-item marked as favourite. Favourite flags are stored as one JSON object of id
 * to boolean under a single settings key: isFavorite reads it and setFavorite rewrites it.
 * notifyDataSetChanged rebuilds the favourite group and drops empty groups before refreshing, so
 * the list passed to the constructor is changed in place. Tapping a child's favourite area flips
 * the flag, saves it, refreshes this adapter and asks the pager adapter to refresh its index.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult.Response.Result.Indices.Items;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult.Response.Result.Indices.Items.SubItems;

import nordaria.helper.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeaterIndexAdapter extends BaseExpandableListAdapter
{

	private Context mContext;
	private List<Items> groupList;

	private LayoutInflater mInflater;
	private WeatherDetailPagerAdapter mWeatherDetailPagerAdapter;

	public WeaterIndexAdapter(Context context, List<Items> list, WeatherDetailPagerAdapter pagerAdapter)
	{
		this.mContext = context;
		this.groupList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWeatherDetailPagerAdapter = pagerAdapter;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public int getGroupCount()
	{
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{

		// Groups left with no sub-items are removed in insertFavoriteData, so a rebuilt list never
		// has a group with zero children.
		return groupList.get(groupPosition).subItems.size();
	}

	@Override
	public Items getGroup(int groupPosition)
	{
		return groupList.get(groupPosition);
	}

	@Override
	public SubItems getChild(int groupPosition, int childPosition)
	{
		return groupList.get(groupPosition).subItems.get(childPosition);
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1)
	{
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_detail_indice_title, null);
		}
		final TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		tvTitle.setText(groupList.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,	final View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = mInflater.inflate(R.layout.item_detail_indice_list_item, null);
		}

		final SubItems subItem = groupList.get(groupPosition).subItems.get(childPosition);
		TextView tv_name = (TextView) view.findViewById(R.id.name);
		tv_name.setText(subItem.name);

		TextView tv_level = (TextView) view.findViewById(R.id.level);
		tv_level.setText(subItem.level);

		TextView desc = (TextView) view.findViewById(R.id.desc);
		desc.setText(subItem.desc);

		ImageView level_color = (ImageView) view.findViewById(R.id.level_color);
		// subItem.color must be a colour string that Color.parseColor accepts, such as "#RRGGBB";
		// otherwise this call throws while the row is being bound.
		level_color.setColorFilter(Color.parseColor(subItem.color));

		final ImageView imgFavorite = (ImageView) view.findViewById(R.id.favorite);
		imgFavorite.setImageResource(subItem.favorite ? R.drawable.weather_detail_index_favorite : R.drawable.weather_detail_index_unfavorite);
		// The listener is set again on every bind, including for recycled views, so it always
		// captures the sub-item currently shown in this row.
		view.findViewById(R.id.favoriteLayout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				subItem.favorite = !subItem.favorite;
				if (!subItem.favorite)
				{
					Analytics.submitEvent(v.getContext(), 7000020); // 取消收藏
				}
				else
				{
					Analytics.submitEvent(v.getContext(), 7000019); // 收藏
				}
				// The new state has to be saved before notifyDataSetChanged, because
				// insertFavoriteData reloads every flag from the settings and would otherwise undo
				// the toggle.
				setFavorite(subItem.id, subItem.favorite);
				imgFavorite.setImageResource(subItem.favorite ? R.drawable.weather_detail_index_favorite : R.drawable.weather_detail_index_unfavorite);
				notifyDataSetChanged();
				mWeatherDetailPagerAdapter.refleshIndex();
			}
		});

		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are only their positions, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids follow the group objects, so an expanded group stays expanded when the favourite group
		// comes or goes at index 0. That group is rebuilt on each change and keeps the fixed id -1.
		Items group = groupList.get(groupPosition);
		return group.isFavorite ? -1 : System.identityHashCode(group);
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The groups are rebuilt before the base call so the list view reads the new favourite
		// group and counts.
		insertFavoriteData();
		super.notifyDataSetChanged();
	}

	public void insertFavoriteData()
	{
		if (groupList != null)
		{
			// The previous favourite group is removed first; otherwise its sub-items would be
			// collected a second time and a duplicate group would be inserted.
			if (groupList.size() > 0 && groupList.get(0).isFavorite)
			{
				groupList.remove(0);
			}
			ArrayList<SubItems> favoritList = new ArrayList<SubItems>();
			List<Items> emptyList = new ArrayList<Items>();
			for (Items items : groupList)
			{
				// Empty groups are only collected here and removed after the loop, because
				// removing them inside the for-each would break the iteration.
				if (items.subItems.isEmpty())
				{
					emptyList.add(items);
				}
				for (SubItems sub : items.subItems)
				{
					// Every flag is reset from the stored settings, so stored values decide the
					// state, not earlier in-memory changes.
					sub.favorite = isFavorite(sub.id);
					if (sub.favorite)
					{
						favoritList.add(sub);
					}
				}
			}
			// The favourite group holds the same SubItems objects as their home groups, so a
			// toggle made in either place shows in both. The group is only added when at least one
			// item is a favourite.
			if (favoritList.size() != 0)
			{
				CityWeatherDetailResult.Response.Result.Indices.Items item = new CityWeatherDetailResult.Response.Result.Indices.Items();
				item.title = "特别关注";
				item.subItems = favoritList;
				item.isFavorite = true;
				groupList.add(0, item);
			}
			if (!emptyList.isEmpty())
			{
				groupList.removeAll(emptyList);
			}
		}
	}

	/**
	 * Returns false when the setting is empty, the key is absent, or the stored text or value
	 * cannot be read. The JSON is parsed again on every call, once for each sub-item during
	 * insertFavoriteData.
	 */
	public boolean isFavorite(String key)
	{
		String s = SettingsPrefs.getSettingString("Weather_Index", "");
		try
		{
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(s))
			{
				jsonObject = new JSONObject(s);
			}
			if (jsonObject.has(key))
			{
				// getBoolean also accepts the strings "true" and "false"; any other value throws,
				// and the catch below returns false.
				return jsonObject.getBoolean(key);
			}
			return false;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Read, modify and write of the whole JSON object: for example, a stored {"a":true} followed
	 * by setFavorite("b", false) saves {"a":true,"b":false}. If the stored text cannot be parsed,
	 * nothing is saved.
	 */
	public void setFavorite(String key, boolean currentState)
	{
		String s = SettingsPrefs.getSettingString("Weather_Index", "");
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(s))
			{
				jsonObject = new JSONObject(s);
			}
			jsonObject.put(key, currentState);
			SettingsPrefs.putSettingString("Weather_Index", jsonObject.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
